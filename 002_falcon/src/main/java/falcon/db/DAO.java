/*
 * Runs named find and modify operations of one Mapping against one Db. Each operation looks up the
 * named Find or Modify and hands it the Db and data; when the data is a List, each element is
 * handled in turn. In list form an UpdateException on one element is counted and the rest still
 * run, and a single UpdateException 6010 is raised at the end; any other DbException stops the
 * loop at once.
 */
package falcon.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DAO {

	protected Mapping _mapping;

	protected Db _db;

	public DAO(Mapping mapping, Db db) {
		_mapping = mapping;
		_db = db;
	}

	public Find getFind() throws DbException {
		// The mapping itself serves as the default find and the default modify.
		return _mapping;
	}

	public Find getFind(String name) throws DbException {
		// A named find falls back to the modify of the same name, so modifies can be queried as
		// well; finding neither raises 6008.
		Find find = _mapping.getFind(name);
		if (find != null) {
			return find;
		}
		find = _mapping.getModify(name);
		if (find == null) {
			throw new DbException(name, 6008);
		}
		return find;
	}

	public Modify getModify() throws DbException {
		return _mapping;
	}

	public Modify getModify(String name) throws DbException {
		Modify modify = _mapping.getModify(name);
		if (modify == null) {
			throw new DbException(name, 6009);
		}
		return modify;
	}

	public List find(String name, int offset, int limit, Object where)
			throws DbException {
		return getFind(name).find(_db, offset, limit, where);
	}

	public List findByKey(String name, Object data) throws DbException {
		// Lists are flattened: each element's results are appended to one list, and nested lists
		// recurse the same way.
		if (data instanceof List) {
			return findByKey(name, (List) data);
		} else {
			return getFind(name).findByKey(_db, data);
		}
	}

	public List findByKey(String name, List data) throws DbException {
		Iterator iterator = ((List) data).iterator();
		List list = new ArrayList();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			list.addAll(findByKey(name, obj));
		}
		return list;
	}

	public int count(String name, Object where) throws DbException {
		return getFind(name).count(_db, where);
	}

	public Object confirm(String name, Object data) throws DbException {
		if (data instanceof List) {
			return confirm(name, (List) data);
		} else {
			return getModify(name).confirm(_db, data);
		}
	}

	public List confirm(String name, List data) throws DbException {
		// After the elements, rows held in a DbList's deleted list are deleted and that list is
		// cleared, so removed rows reach the database on confirm. This runs even when some
		// elements failed, before 6010 is raised.
		int errorCount = 0;
		Iterator iterator = ((List) data).iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			try {
				confirm(name, obj);
			} catch (UpdateException e) {
				errorCount++;
			}
		}
		if (data instanceof DbList) {
			delete(name, ((DbList) data).getDeleted());
			((DbList) data).getDeleted().clear();
		}
		if (errorCount > 0) {
			throw new UpdateException("", 6010);
		}
		return data;
	}

	public Object update(String name, Object data) throws DbException {
		if (data instanceof List) {
			return update(name, (List) data);
		} else {
			return getModify(name).update(_db, data);
		}
	}

	public List update(String name, List data) throws DbException {
		int errorCount = 0;
		Iterator iterator = ((List) data).iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			try {
				update(name, obj);
			} catch (UpdateException e) {
				errorCount++;
			}
		}
		if (errorCount > 0) {
			throw new UpdateException("", 6010);
		}
		return data;
	}

	public Object insert(String name, Object data) throws DbException {
		if (data instanceof List) {
			return insert(name, (List) data);
		} else {
			return getModify(name).insert(_db, data);
		}
	}

	public List insert(String name, List data) throws DbException {
		int errorCount = 0;
		Iterator iterator = ((List) data).iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			try {
				insert(name, obj);
			} catch (UpdateException e) {
				errorCount++;
			}
		}
		if (errorCount > 0) {
			throw new UpdateException("", 6010);
		}
		return data;
	}

	public Object delete(String name, Object data) throws DbException {
		if (data instanceof List) {
			return delete(name, (List) data);
		} else {
			return getModify(name).delete(_db, data);
		}
	}

	public List delete(String name, List data) throws DbException {
		int errorCount = 0;
		Iterator iterator = ((List) data).iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			try {
				delete(name, obj);
			} catch (UpdateException e) {
				errorCount++;
			}
		}
		if (errorCount > 0) {
			throw new UpdateException("", 6010);
		}
		return data;
	}

	public List create(String name) throws DbException {
		// Builds one new object from the named modify and wraps it in a DbList so it can be
		// confirmed as a list.
		List list = new DbList();
		Object obj = getModify(name).create();
		list.add(obj);
		return list;
	}

	public List create(String name, int count) throws DbException {
		// The modify is looked up and asked for each object separately; a count of zero or less
		// gives an empty list.
		List list = new DbList();
		for (int i = 0; i < count; i++) {
			Object obj = getModify(name).create();
			list.add(obj);
		}
		return list;
	}
}
