package falcon.sql;

import java.io.Serializable;

/**
 * 参照フィールドを定義するクラス。
 *
 *
 */
public class Field implements Serializable{
	/**
	 * コンストラクタ。
	 * 参照カラムを指定する。カラムの別名が指定されない場合は、カラムの別名は、カラム名と同じになる。
	 * @param column カラム名
	 */
	public Field(String column) {
		_as = column;
		_column = column;
	}
	/**
	 * コンストラクタ。
	 * 参照カラムを指定する。カラムの別名が指定されない場合は、カラムの別名は、カラム名と同じになる。
	 * @param column カラム名
	 * @param as カラムの別名
	 */
	public Field(String column, String as) {
		_column = column;
		// A null or empty alias falls back to the column name, so writeField never writes a bare
		// "AS".
		if (as == null || "".equals(as)) {
			_as = column;
		}else{
			_as = as;
		}
	}
	/**
	 * Writes the column alone when the alias equals it, else "column AS alias"; e.g. ("emp_no",
	 * "no") gives "emp_no AS no".
	 */
	public String writeField() {
		if (_as.equals(_column)){
			return _column;
		}else {
			return _column + " AS " + _as;
		}
	}
	/**
	 * getter for column
	 * @return _column を戻します。
	 */
	public String getColumn() {
		return _column;
	}
	
	/**
	 * getter for as
	 * @return _as を戻します。
	 */
	public String getAs() {
		return _as;
	}
	
	/**
	 * setter for _column
	 * @param string 設定する column。
	 */
	public void setColumn(String string) {
		_column = string;
	}
	
	/**
	 * setter for _as
	 * @param string 設定する as。
	 */
	public void setAs(String string) {
		_as = string;
	}
	
	private String _as;
	private String _column;
	
}
