package falcon.sql;

import java.io.Serializable;

/**
 * 外部キー定義<br>
 * 外部キーとして定義する場合に使用するクラス。<br>
 * 
 */
public class ForeignKey implements Serializable{
	/**
	 * コンストラクタ。<br>
	 * 外部キー定義を作成する<br>
	 * @param name 外部キー名。
	 * @param column 外部のテーブルと、関連付けされるカラム名。
	 * @param table 関連付けする外部テーブル。
	 * @param foreignKey 外部テーブルの関連付けされるカラム名。
	 * @param cascade 外部のテーブルでデータが削られた場合に、このテーブルも削られるようにするかどうか。
	 * @param setNull 外部のテーブルでデータが消された場合に、nullが設定されるようにするかどうか。
	 */
	public ForeignKey(String name, String column, String table, String foreignKey, boolean cascade, boolean setNull) {
		_name = name;
		_column = column;
		_table = table;
		_foreignKey = foreignKey;
		_cascade = cascade;
		_setNull = setNull;
	}

	/**
	 * Builds a CONSTRAINT clause whose name is prefixed with the owning table's name, e.g. table
	 * "emp" and name "fk1" give "CONSTRAINT emp_fk1 FOREIGN KEY (col) REFERENCES other (key)".
	 */
	public String write(Table table) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CONSTRAINT ")
		.append(table.getName())
		.append("_")
		.append(_name)
		.append(" FOREIGN KEY (")
		.append(_column)
		.append(") REFERENCES ")
		.append(_table)
		.append(" (")
		.append(_foreignKey)
		.append(")");
		// Cascade takes precedence: when both flags are true only ON DELETE CASCADE is written;
		// when both are false no delete action is added.
		if (_cascade){
			buffer.append("ON DELETE CASCADE");
		}else if (_setNull){
			buffer.append("ON DELETE SET NULL");
		}
		return buffer.toString();
	}

	/**
	 * getter for cascade
	 * @return _cascade を戻します。
	 */
	public boolean isCascade() {
		return _cascade;
	}
	/**
	 * getter for column
	 * @return _column を戻します。
	 */
	public String getColumn() {
		return _column;
	}
	/**
	 * getter for foreignKey
	 * @return _foreignKey を戻します。
	 */
	public String getForeignKey() {
		return _foreignKey;
	}
	/**
	 * getter for name
	 * @return _name を戻します。
	 */
	public String getName() {
		return _name;
	}
	/**
	 * getter for setNull
	 * @return _setNull を戻します。
	 */
	public boolean isSetNull() {
		return _setNull;
	}
	/**
	 * getter for table
	 * @return _table を戻します。
	 */
	public String getTable() {
		return _table;
	}
	/**
	 * _table is the referenced table; the owning table is passed to write instead.
	 */
	private boolean _cascade;
	private String _column;
	private String _foreignKey;
	private String _name;
	private boolean _setNull;
	private String _table;
	/**
	 * setter for _cascade
	 * @param cascade 設定する cascade。
	 */
	public void setCascade(boolean cascade) {
		_cascade = cascade;
	}
	/**
	 * setter for _column
	 * @param string 設定する column。
	 */
	public void setColumn(String string) {
		_column = string;
	}
	/**
	 * setter for _foreignKey
	 * @param string 設定する foreignKey。
	 */
	public void setForeignKey(String string) {
		_foreignKey = string;
	}
	/**
	 * setter for _name
	 * @param string 設定する name。
	 */
	public void setName(String string) {
		_name = string;
	}
	/**
	 * setter for _setNull
	 * @param setNull 設定する setNull。
	 */
	public void setSetNull(boolean setNull) {
		_setNull = setNull;
	}
	/**
	 * setter for _table
	 * @param string 設定する table。
	 */
	public void setTable(String string) {
		_table = string;
	}

}
