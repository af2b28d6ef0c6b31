package falcon.sql;

import java.io.Serializable;

/**
 * インデックスを表すクラス。<br>
 * 
 */
public class Index implements Serializable{
	/**
	 * コンストラクタ。<br>
	 * インデックスを作成する。<br>
	 * @param name インデックス名。
	 * @param column インデックスを作成するカラム名。
	 * @param unique ユニークインデックスとするかどうか。
	 */
	public Index(String name, String column, boolean unique) {
		// Only stores the definition; unlike ForeignKey, this class writes no SQL itself.
		_name = name;
		_column = column;
		_unique = unique;
	}

	/**
	 * getter for column
	 * @return _column を戻します。
	 */
	public String getColumn() {
		return _column;
	}

	/**
	 * getter for name
	 * @return _name を戻します。
	 */
	public String getName() {
		return _name;
	}

	/**
	 * getter for unique
	 * @return _unique を戻します。
	 */
	public boolean isUnique() {
		return _unique;
	}

	/**
	 * A single column name; unique marks whether the index rejects duplicate values.
	 */
	private String _column;
	private String _name;
	private boolean _unique;

	/**
	 * setter for _column
	 * @param string 設定する column。
	 */
	public void setColumn(String string) {
		_column = string;
	}

	/**
	 * setter for _name
	 * @param string 設定する name。
	 */
	public void setName(String string) {
		_name = string;
	}

	/**
	 * setter for _unique
	 * @param unique 設定する unique。
	 */
	public void setUnique(boolean unique) {
		_unique = unique;
	}

}
