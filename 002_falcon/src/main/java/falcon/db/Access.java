/*
 * Describes how one mapped table is reached: its name, key and version columns, the bean class or
 * map type of a row, the fields read, and the query and events applied. Each setting comes from
 * this object's own setter first and otherwise from the Mapping it was given, so an Access can
 * override part of a mapping. Derived values such as the table, key column, key field and version
 * field are worked out on first use and cached, so setters meant to change them must run before
 * that first lookup. Row values are read and written as map entries or as bean properties, and
 * event handlers can replace or reject rows.
 */
package falcon.db;

import falcon.ExecuteException;
import falcon.PositionUtil;
import falcon.TagBase;
import falcon.db.event.Event;
import falcon.db.event.EventList;
import falcon.sql.Column;
import falcon.sql.Field;
import falcon.sql.Fields;
import falcon.sql.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class Access extends TagBase {

	public Access() {
	}

	/**
	 * Does no work when run as a tag and returns null; the object only carries settings.
	 */
	public Object execute(Object in) throws ExecuteException {
		return null;
	}

	public Access(Mapping mapping) {
		_mapping = mapping;
	}

	// tablereference attribute
	public void setTableReference(TableReference reference) {
		// Nothing changes when the reference has no name; a key or version is taken over only when
		// the reference gives one, so earlier values otherwise stay.
		if (reference.getName() != null) {
			_tableName = reference.getName();
			if (reference.getKey() != null) {
				_key = reference.getKey();
			}
			if (reference.getVersion() != null) {
				_version = reference.getVersion();
			}
		}
	}

	private Table _table = null;

	public Table getTable(Db db) throws DbException {
		// Resolves the table from the database by name on the first call and keeps it; error 6033
		// is raised when there is no table name or the database returns no table. A table given
		// through setTable is returned as it is.
		if (_table == null && getTableName() != null) {
			_table = db.getTable(getTableName());
		}
		if (_table == null) {
			throw new DbException(getTableName(), 6033);
		}
		return _table;
	}

	public void setTable(Table table) {
		_table = table;
	}

	// bean class; stays null when data is held in maps
	private boolean _bMap = false;

	private Class _beanClass = null;

	public Class getBeanClass() throws DbException {
		// Loads the class named by getMapClass once. With no class name, _bMap is set and null is
		// returned from then on, meaning rows are held as maps; an unknown class name raises 6026
		// and is tried again on the next call.
		if (!_bMap && null == _beanClass) {
			try {
				if (null != getMapClass()) {
					_beanClass = Class.forName(getMapClass());
				} else {
					_bMap = true;
					_beanClass = null;
				}
			} catch (ClassNotFoundException e) {
				throw new DbException(getMapClass(), e, 6026);
			}
		}
		return _beanClass;
	}

	// versioncolumn and versionfield
	private String _versionColumn = null;

	private boolean _getVersionColumn = false;

	public String getVersionColumn() throws DbException {
		// The flag records that the lookup ran, so a null result is cached too and a later
		// setVersion no longer changes the answer.
		if (!_getVersionColumn) {
			if (getVersion() != null) {
				_versionColumn = getVersion();
			}
			_getVersionColumn = true;
		}
		return _versionColumn;
	}

	private String _versionField = null;

	private boolean _getVersionField = false;

	public String getVersionField(Db db) throws DbException {
		// Maps the version column to its property name: the alias of the last field whose column
		// equals the version column wins, and with no match the column name itself is used.
		// Example: a field on column VER with alias rev gives rev.
		if (!_getVersionField) {
			if (_versionField == null) {
				if (getFields(db) != null) {
					Iterator iterator = getFields(db).getFields().iterator();
					while (iterator.hasNext()) {
						Field field = (Field) iterator.next();
						if (field.getColumn().equals(getVersionColumn())) {
							_versionField = field.getAs();
						}
					}
				}
				if (_versionField == null) {
					_versionField = getVersionColumn();
				}
			}
			_getVersionField = true;
		}
		return _versionField;
	}

	// keycolumn and keyfield
	private String _keyColumn = null;

	private boolean _getKeyColumn = false;

	public String getKeyColumn(Db db) throws DbException {
		// Uses the configured key, or else the first primary-key column met while walking the
		// table's column names in the order its column map gives them; with neither, null is
		// cached.
		if (!_getKeyColumn) {
			if (getKey() == null) {
				Iterator iterator = getTable(db).getColumns().keySet()
						.iterator();
				while (iterator.hasNext()) {
					String name = (String) iterator.next();
					Column column = getTable(db).getColumn(name);
					if (column.isPrimaryKey()) {
						_keyColumn = column.getName();
						break;
					}
				}
			} else {
				_keyColumn = getKey();
			}
			_getKeyColumn = true;
		}
		return _keyColumn;
	}

	private String _keyField = null;

	private boolean _getKeyField = false;

	public String getKeyField(Db db) throws DbException {
		// Same rule as the version field: the alias of the last field on the key column, else the
		// key column name. Example: key column USER_ID and a field USER_ID as userId give userId.
		if (!_getKeyField) {
			if (_keyField == null) {
				if (getFields(db) != null) {
					Iterator iterator = getFields(db).getFields().iterator();
					while (iterator.hasNext()) {
						Field field = (Field) iterator.next();
						if (field.getColumn().equals(getKeyColumn(db))) {
							_keyField = field.getAs();
						}
					}
				}
			}
			if (_keyField == null) {
				_keyField = getKeyColumn(db);
			}
			_getKeyField = true;
		}
		return _keyField;
	}

	public Object getData(String field, Object data) throws DbException {
		// Maps are read by key and anything else by bean property through PropertyUtils, which
		// also accepts nested and indexed property expressions; a reflection failure is raised as
		// 6028 with the field name.
		if (data instanceof Map) {
			return ((Map) data).get(field);
		} else {
			try {
				return PropertyUtils.getProperty(data, field);
			} catch (IllegalAccessException e) {
				throw new DbException(field, e, 6028);
			} catch (InvocationTargetException e) {
				throw new DbException(field, e, 6028);
			} catch (NoSuchMethodException e) {
				throw new DbException(field, e, 6028);
			}
		}
	}

	public void setData(String field, Object data, Object key)
			throws DbException {
		// Counterpart of getData; the parameter named key is simply the value written, whatever
		// the field. Failures are raised as 6021.
		if (data instanceof Map) {
			((Map) data).put(field, key);
		} else {
			try {
				PropertyUtils.setProperty(data, field, key);
			} catch (IllegalAccessException e) {
				throw new DbException(field, e, 6021);
			} catch (InvocationTargetException e) {
				throw new DbException(field, e, 6021);
			} catch (NoSuchMethodException e) {
				throw new DbException(field, e, 6021);
			}
		}
	}

	public Object getKeyData(Db db, Object data) throws DbException {
		// The key and version accessors go through the cached field-name lookups, so they touch
		// whichever property holds the key or version.
		return getData(getKeyField(db), data);
	}

	public void setKeyData(Db db, Object data, Object key) throws DbException {
		setData(getKeyField(db), data, key);
	}

	public Object getVersionData(Db db, Object data) throws DbException {
		return getData(getVersionField(db), data);
	}

	public void setVersionData(Db db, Object data, Object version)
			throws DbException {
		setData(getVersionField(db), data, version);
	}

	private Fields _findFields = null;

	// 数据字段对应对象，contains key and version field
	public Fields getFields(Db db) throws DbException {
		// With fields set on this Access, a copy is built once and a plain Field is appended for
		// the key column and for the version column when no field covers them, so loaded rows
		// carry both. Example: fields name, key ID and version VER give name, ID, VER. Without own
		// fields the mapping's fields are fetched again on every call.
		if (_fields != null) {
			if (_findFields == null) {
				Fields fields = new Fields();
				Iterator iterator = _fields.getFields().iterator();
				boolean hasKey = false, hasVersion = false;
				while (iterator.hasNext()) {
					Field field = (Field) iterator.next();
					fields.append(field);
					if (field.getColumn().equals(getKeyColumn(db))) {
						hasKey = true;
					} else if (field.getColumn().equals(getVersionColumn())) {
						hasVersion = true;
					}
				}
				if (!hasKey && getKeyColumn(db) != null
						&& !"".equals(getKeyColumn(db))) {
					fields.append(new Field(getKeyColumn(db)));
				}
				if (!hasVersion && getVersionColumn() != null
						&& !"".equals(getVersionColumn())) {
					fields.append(new Field(getVersionColumn()));
				}
				_findFields = fields;
			}
		} else {
			if (_mapping != null) {
				_findFields = _mapping.getFields(db);
			}
		}
		return _findFields;
	}

	public void addField(Field field) {
		// Fields added after the first getFields call are not seen by it, since its extended copy
		// is already cached.
		if (_fields == null) {
			_fields = new Fields();
		}
		_fields.append(field);
	}

	private Query _findQuery = null;

	public Query getFindQuery() throws DbException {
		// Caches the query on the first non-null read, so a later setQuery does not change what
		// this returns.
		if (_findQuery == null && getQuery() != null) {
			_findQuery = getQuery();
		}
		return _findQuery;
	}

	public void setQuery(Query query) {
		_query = query;
	}

	public Query getQuery() {
		return _query;
	}

	protected String _name;

	protected String _tableName;

	protected String _key;

	protected String _version;

	protected Fields _fields;

	protected String _mapClass;

	protected Boolean _distinct;

	protected Mapping _mapping;

	protected Query _query;

	public String getKey() {
		// An own key wins. Otherwise the mapping's key is used only when no table name is set on
		// this Access; an empty mapping key counts as absent and gives null.
		if (_key != null) {
			return _key;
		} else {
			if (_tableName != null && !"".equals(_tableName)) {

			} else {
				if (_mapping != null && _mapping.getKey() != null
						&& !"".equals(_mapping.getKey())) {
					return _mapping.getKey();
				}
			}
		}
		return null;
	}

	public String getName() {
		return _name;
	}

	public String getTableName() {
		// An empty own table name falls through to the mapping, and an empty or missing mapping
		// name gives null.
		if (_tableName != null && !"".equals(_tableName)) {
			return _tableName;
		} else {
			if (_mapping != null && _mapping.getTableName() != null
					&& !"".equals(_mapping.getTableName())) {
				return _mapping.getTableName();
			}
		}
		return null;
	}

	public String getVersion() {
		// Same precedence as getKey: own value, else the mapping's only when this Access names no
		// table.
		if (_version != null) {
			return _version;
		} else {
			if (_tableName != null && !"".equals(_tableName)) {

			} else {
				if (_mapping != null && _mapping.getVersion() != null
						&& !"".equals(_mapping.getVersion())) {
					return _mapping.getVersion();
				}
			}
		}
		return null;
	}

	public Boolean getDistinct() {
		// Same precedence as getKey, except that any non-null mapping value is accepted.
		if (_distinct != null) {
			return _distinct;
		} else {
			if (_tableName != null && !"".equals(_tableName)) {

			} else {
				if (_mapping != null && _mapping.getDistinct() != null) {
					return _mapping.getDistinct();
				}
			}
		}
		return null;
	}

	public void setKey(String string) {
		_key = string;
	}

	public void setName(String string) {
		_name = string;
	}

	public void setTableName(String string) {
		_tableName = string;
	}

	public void setDistinct(Boolean distinct) {
		_distinct = distinct;
	}

	public void setVersion(String string) {
		_version = string;
	}

	public String getMapClass() {
		// An empty string counts as unset on both levels, and a null result makes getBeanClass
		// choose maps.
		if (_mapClass != null && !"".equals(_mapClass)) {
			return _mapClass;
		} else {
			if (_mapping != null && _mapping.getMapClass() != null
					&& !"".equals(_mapping.getMapClass())) {
				return _mapping.getMapClass();
			}
		}
		return null;
	}

	public void setMapClass(String string) {
		_mapClass = string;
	}

	public Mapping getMapping() {
		return _mapping;
	}

	public void setMapping(Mapping mapping) {
		_mapping = mapping;
	}

	// event
	private EventList _eventList = null;

	public void addEvent(Event event) {
		// Once this list exists, getEventList returns only it, so events added here replace the
		// mapping's whole event list rather than adding to it.
		if (null == _eventList) {
			_eventList = new EventList();
		}
		_eventList.addEvent(event);
	}

	public EventList getEventList() {
		if (null != _eventList) {
			return _eventList;
		}
		if (_mapping != null && _mapping.getEventList() != null) {
			return _mapping.getEventList();
		}
		return null;
	}

	public boolean hasEvent(String name) {
		EventList list = getEventList();
		if (null != list) {
			return list.hasEvent(name);
		}
		return false;
	}

	public Event getEvent(String name) {
		EventList list = getEventList();
		if (null != list) {
			return list.getEvent(name);
		}
		return null;
	}

	public Object execEvent(String event, Object data)
			throws ExecuteException {
		try {
			// Callers check hasEvent first, since the event is used without a null check. Its
			// position is pushed for the run and popped in finally, so the position stack stays
			// balanced even when the event throws.
			Event ev = getEvent(event);
			PositionUtil.push(ev.getPosition());
			return ev.executeEvent(data, this);
		} finally {
			PositionUtil.pop();
		}
	}

	public java.util.List filterListEvent(String event, java.util.List list)
			throws DbException {
		// Without such an event the list is returned untouched.
		if (hasEvent(event)) {
			// An element the event hands back as another object is replaced in place, so the list
			// must support set; an element handed back itself keeps the list's change tracking.
			for (int i = 0; i < list.size(); i++) {
				Object element = list.get(i);
				Object result = filterObjectEvent(event, element);
				if (result != element) {
					list.set(i, result);
				}
			}
		}
		return list;
	}

	public Object filterObjectEvent(String event, Object obj)
			throws DbException {
		// The handler's result becomes the object. A null result raises 6022 with the text null,
		// and a String result raises 6022 carrying that string, so a handler can reject a row by
		// returning text; execution errors are wrapped as 6023. Without the event the object
		// passes through.
		if (hasEvent(event)) {
			Object result = null;
			try {
				result = this.execEvent(event, obj);
			} catch (ExecuteException e) {
				throw new DbException(e, 6023);
			}
			if (result == null) {
				throw new DbException("null", 6022);
			} else if (result instanceof String) {
				throw new DbException((String) result, 6022);
			} else {
				return result;
			}
		}
		return obj;
	}
}
