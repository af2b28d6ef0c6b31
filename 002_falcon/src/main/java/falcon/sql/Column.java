/*
 * Describes one table column: name, type text, size, default text, not-null flag and primary-key
 * flag. AlterTable compares two Column instances to decide what DDL to emit, and dialects turn
 * them into column definitions. Size 0 means no explicit size.
 */
package falcon.sql;

import java.io.Serializable;

public class Column implements Serializable {
	private String _name;
	//Column name : ex, ownerId
	//Column description : VARCHAR2(10),NUMBER(10)
	public Column(String name, String type, int size, String defaultValue, boolean notNull, boolean primaryKey) {
		_name = name;
		_type = type;
		_size = size;
		_default = defaultValue;
		_notNull = notNull;
		_primaryKey = primaryKey;
	}
	/**
	 * Leaves the default null and both flags false.
	 */
	public Column(String name, String type, int size) {
		_name = name;
		_type = type;
		_size = size;
	}
	/**
	 * Size stays 0, which AlterTable and its modify method treat as an unsized NUMBER.
	 */
	public Column(String name, String type) {
		_name = name;
		_type = type;
	}
	/**
	 * The default value is not included in this text.
	 */
	public String toString() {
		return "[name=" + _name + ", type=" + _type + ", size=" + _size + ", NotNull=" + _notNull + ", PrimaryKey=" + _primaryKey + "]";
	}
	private int _size = 0;
	private String _type;
	private boolean _notNull = false;
	private boolean _primaryKey = false;
	public String getName() {
		return _name;
	}
	public boolean isNotNull() {
		return _notNull;
	}
	public boolean isPrimaryKey() {
		return _primaryKey;
	}
	public int getSize() {
		return _size;
	}
	public String getType() {
		return _type;
	}
	public void setName(String string) {
		_name = string;
	}
	public void setNotNull(boolean b) {
		_notNull = b;
	}
	public void setPrimaryKey(boolean b) {
		_primaryKey = b;
	}
	public void setSize(int size) {
		_size = size;
	}
	public void setType(String string) {
		_type = string;
	}
	/**
	 * Kept as text; AlterTable compares it with equals and renders it through Dialect.quate.
	 */
	private String _default;
	public String getDefault() {
		return _default;
	}
	public void setDefault(String string) {
		_default = string;
	}

}
