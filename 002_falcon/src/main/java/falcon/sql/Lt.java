package falcon.sql;

import java.util.Map;

/**
 * < 比較を実行するクラス。
 * 
 * 
 */
public class Lt extends Leaf{

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 */
	public Lt(String column) {
		super(column);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param force 強制使用フラグ。
	 */
	public Lt(String column, boolean force) {
		super(column, force);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 */
	public Lt(String column, String field) {
		super(column, field);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param force 強制使用フラグ。
	 */
	public Lt(String column, String field, boolean force) {
		super(column, field, force);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param value 設定値。
	 * @param force 強制使用フラグ。
	 */
	public Lt(String column, String field, String value, boolean force) {
		super(column, field, value, force);
	}

	/**
	 * The leading and trailing spaces are required because Leaf.write concatenates column,
	 * operator and "?" directly, giving "age < ?".
	 */
	public String getOperator(Map fields) {
		return " < ";
	}

}
