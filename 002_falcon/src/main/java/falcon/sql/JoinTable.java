package falcon.sql;

/**
 * Joinに登録するテーブルクラス。<br>
 * 
 */
public class JoinTable {
	/**
	 * コンストラクタ。<br>
	 * @param name 結合に使用するテーブル名。
	 * @param column 結合に使用するカラム名。
	 */
	public JoinTable(String name, String column){
		// Pairs a table name with the single column that Join.writeFrom compares by equality in
		// its ON condition.
		_tableName = name;
		_column = column;
	}
	
	/**
	 * getter for column
	 * @return _column を戻します。
	 */
	public String getColumn() {
		return _column;
	}

	/**
	 * setter for column
	 * @param _column 設定する column。
	 */
	public void setColumn(String _column) {
		this._column = _column;
	}

	/**
	 * getter for tableName
	 * @return _tableName を戻します。
	 */
	public String getTableName() {
		return _tableName;
	}

	/**
	 * setter for tableName
	 * @param tableName 設定する tableName。
	 */
	public void setTableName(String tableName) {
		_tableName = tableName;
	}

	private String _column;
	private String _tableName;

}
