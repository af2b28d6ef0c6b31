/*
 * Reads rows for one mapped table, either through a configured find query or through a Select
 * built from the table, fields, where, connect and order-by settings. Each read runs on the
 * DbContext from DbContextUtil.get(), and its result passes through the "find" or "count" list and
 * object events before it is returned. Where and order-by fall back to the owning Mapping's
 * settings when this instance has none of its own.
 */
package falcon.db;

import falcon.sql.Condition;
import falcon.sql.Connect;
import falcon.sql.Eq;
import falcon.sql.Fields;
import falcon.sql.OrderBy;
import falcon.sql.Select;
import falcon.sql.Where;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Find extends Access {
	private Where		_where;
	private Connect	_connect;
	private OrderBy	_orderBy;

	public Find() {
	}

	public Find(Mapping mapping) {
		super(mapping);
	}

	/**
	 * A configured find query takes precedence. Otherwise a Select is built, and a null distinct
	 * setting counts as false. Offset and limit are handed straight to the context.
	 */
	public List find(Db db, int offset, int limit, Object condition)
			throws DbException {
		List list = null;
		DbContext context = DbContextUtil.get();

		if (getFindQuery() != null) {
			Query query = getFindQuery();
			list = context.execute(query, getBeanClass(), condition, offset,
					limit);
		} else {

			Fields fields = getFields(db);

			boolean distinct = false;
			if (getDistinct() != null) {
				distinct = getDistinct().booleanValue();
			}

			Select select = new Select(getTable(db), distinct, fields,
					getWhere(), getConnect(), getOrderBy());
			list = context.execute(select, getBeanClass(), condition, offset,
					limit);
		}

		return (List) filterListEvent("find", list);
	}

	public Condition getKeyCondition(Db db) throws DbException {

		// Pairs with getKeyWhere: this condition names the key column, and the map binds that same
		// column name to the key value.
		Condition condition = new Eq(getKeyColumn(db), true);

		return condition;
	}

	public Map getKeyWhere(Db db, Object data) throws DbException {

		Map where = new HashMap();
		Object keyData = getKeyData(db, data);
		where.put(getKeyColumn(db), keyData);

		return where;
	}

	public List findByKey(Db db, Object data) throws DbException {

		Condition condition = getKeyCondition(db);
		Map where = getKeyWhere(db, data);

		Fields fields = getFields(db);

		Select select = new Select(getTable(db), false, fields, condition);

		DbContext context = DbContextUtil.get();

		// Offset and limit are both -1 here, so the key lookup does not take a caller-supplied
		// window as find does.
		List result = context.execute(select, getBeanClass(), where, -1, -1);

		return (List) filterListEvent("find", result);
	}

	/**
	 * Builds the same query as find and returns the "c" entry of the first filtered row as an int,
	 * for example Long 3 gives 3. The result is -1 when there is no result, or when "c" is not an
	 * Integer, Long or BigDecimal.
	 */
	public int count(Db db, Object condition) throws DbException {
		DbContext context = DbContextUtil.get();
		List result = null;
		if (getFindQuery() != null) {
			Query query = getFindQuery();
			result = context.executeCount(query, condition);
		} else {

			Fields fields = getFields(db);

			boolean distinct = false;
			if (getDistinct() != null) {
				distinct = getDistinct().booleanValue();
			}

			Select select = new Select(getTable(db), distinct, fields,
					getWhere(), getConnect(), getOrderBy());
			result = context.executeCount(select, condition);
		}

		if (result != null) {
			Object obj = result.get(0);
			obj = filterObjectEvent("count", obj);
			if (obj instanceof Map) {
				Map map = (Map) obj;
				Object c = map.get("c");
				if (c instanceof Integer)
					return ((Integer) c).intValue();
				if (c instanceof Long)
					return ((Long) c).intValue();
				if (c instanceof BigDecimal)
					return ((BigDecimal) c).intValue();
			}
		}
		return -1;
	}

	public Where getWhere() {
		// Inherits the mapping's where only when this instance has no where, has a mapping and has
		// no table name of its own.
		if (_where == null && _mapping != null && _tableName == null) {
			return _mapping.getWhere();
		}
		return _where;
	}

	public void setWhere(Where where) {
		_where = where;
	}

	public OrderBy getOrderBy() {
		if (_orderBy == null && _mapping != null && _tableName == null) {
			return _mapping.getOrderBy();
		}
		return _orderBy;
	}

	public void setOrderBy(OrderBy by) {
		_orderBy = by;
	}

	public Connect getConnect() {
		return _connect;
	}

	public void setConnect(Connect connect) {
		_connect = connect;
	}
}
