/*
 * Writes single objects to the mapped table, choosing insert, update or delete from an object's
 * Dirty flags, with optimistic locking when the table has the version column. Each write fires a
 * before event whose result replaces the data, and an after event once the write succeeds. A write
 * that affects zero rows raises UpdateException.
 */
package falcon.db;

import falcon.sql.And;
import falcon.sql.Condition;
import falcon.sql.Delete;
import falcon.sql.Eq;
import falcon.sql.Insert;
import falcon.sql.Update;

import java.util.Map;
import java.util.UUID;

public class Modify extends Find {
	public Modify() {
	}

	public Modify(Mapping mapping) {
		super(mapping);
	}

	/**
	 * Without a bean class a DbMap is returned. If reflection fails, DbException 6020 is thrown
	 * with the class name.
	 */
	public Object create() throws DbException {
		if (getBeanClass() == null) {
			return new DbMap();
		}
		try {
			return getBeanClass().newInstance();
		} catch (InstantiationException e) {
			throw new DbException(getBeanClass().getName(), 6020);
		} catch (IllegalAccessException e) {
			throw new DbException(getBeanClass().getName(), 6020);
		}
	}

	public Object confirm(Db db, Object data) throws DbException {
		// The deleted flag wins over the others, and updated plus new means insert. Objects that
		// are not Dirty, or Dirty objects that are neither deleted nor updated, come back
		// unchanged.
		if (data instanceof Dirty) {
			if (((Dirty) data).isDeleted()) {
				return delete(db, data);
			} else if (((Dirty) data).isUpdated()) {
				if (((Dirty) data).isNew()) {
					return insert(db, data);
				} else {
					return update(db, data);
				}
			}
		}
		return data;
	}

	public Object update(Db db, Object data) throws DbException {
		if (data instanceof Dirty) {
			// The flags are cleared before the SQL runs; the updated flag is set again if the
			// update fails.
			if (((Dirty) data).isUpdated() == false) {
				return data;
			}
			((Dirty) data).setUpdated(false);
			((Dirty) data).setNew(false);
			((Dirty) data).setDeleted(false);
		}
		data = filterObjectEvent("update", data);

		Condition condition = getKeyCondition(db);
		Map where = getKeyWhere(db, data);

		// With version 4 the where map binds 4, so only the row still at 4 matches, and the data
		// is given 5 before the statement runs.
		if (getTable(db).getColumn(getVersionColumn()) != null) {
			Object obj = getVersionData(db, data);
			if (obj instanceof Integer) {
				where.put(getVersionColumn(), obj);
				int version = ((Integer) obj).intValue();
				int newVersion = version + 1;
				setVersionData(db, data, new Integer(newVersion));
				condition = new And().append(condition, null).append(
						new Eq(getVersionColumn(), true), null);
			}
		}

		Update update = new Update(getTable(db), getFields(db), condition);

		DbContext context = DbContextUtil.get();

		int ret = 0;

		try {
			ret = context.execute(update, data, where);
			// Zero affected rows is treated as a stale or missing row and becomes UpdateException
			// 6004 inside the try, so the rollback below also runs for it.
			if (ret == 0) {
				throw new UpdateException(data, 6004);
			}
		} catch (DbException e) {
			// Puts the version back by one, so a failed or stale update keeps the data's own
			// version and stays stale, before rethrowing.
			if (getTable(db).getColumn(getVersionColumn()) != null) {
				Object obj = getVersionData(db, data);
				if (obj instanceof Integer) {
					where.put(getVersionColumn(), obj);
					int version = ((Integer) obj).intValue();
					int newVersion = version - 1;
					setVersionData(db, data, new Integer(newVersion));
				}
			}
			if (data instanceof Dirty) {
				((Dirty) data).setUpdated(true);
			}
			throw e;
		}

		filterObjectEvent("afterUpdate", data);
		return data;
	}

	public Object insert(Db db, Object data) throws DbException {
		if (data instanceof Dirty) {
			if (((Dirty) data).isUpdated() == false) {
				return data;
			}
			((Dirty) data).setUpdated(false);
			((Dirty) data).setNew(false);
			((Dirty) data).setDeleted(false);
		}

		data = filterObjectEvent("insert", data);

		Insert insert = new Insert(getTable(db), getFields(db));

		// A fresh random UUID string always replaces the key when the table has the key column,
		// and the version starts at 1.
		if (getTable(db).getColumn(getKeyColumn(db)) != null)
			setKeyData(db, data, UUID.randomUUID().toString());

		if (getTable(db).getColumn(getVersionColumn()) != null)
			setVersionData(db, data, new Integer(1));

		DbContext context = DbContextUtil.get();

		int ret = context.execute(insert, data);

		if (ret == 0) {
			throw new UpdateException(data, 6003);
		}
		filterObjectEvent("afterInsert", data);
		return data;
	}

	public Object delete(Db db, Object data) throws DbException {
		// All flags are set here without any early return, so even a clean object is deleted.
		if (data instanceof Dirty) {
			((Dirty) data).setUpdated(false);
			((Dirty) data).setNew(false);
			((Dirty) data).setDeleted(true);
		}
		data = filterObjectEvent("delete", data);

		Condition condition = getKeyCondition(db);
		Map where = getKeyWhere(db, data);

		// The version check is added only when the data holds an Integer version, and the delete
		// then matches only the row at that version.
		if (getTable(db).getColumn(getVersionColumn()) != null) {
			Object obj = getVersionData(db, data);
			if (obj instanceof Integer) {
				where.put(getVersionColumn(), obj);
				condition = new And().append(condition).append(
						new Eq(getVersionColumn(), true));
			}
		}

		Delete delete = new Delete(getTable(db), condition);

		DbContext context = DbContextUtil.get();

		int ret = context.execute(delete, where);

		if (ret == 0) {
			throw new UpdateException(data, 6005);
		}
		filterObjectEvent("afterDelete", data);
		return data;
	}
}
