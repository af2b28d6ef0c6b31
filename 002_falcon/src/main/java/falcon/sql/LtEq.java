package falcon.sql;

import java.util.Map;

/**
 * <= 比較を実行するクラス。
 * 
 * 
 */
public class LtEq extends Leaf{

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 */
	public LtEq(String column) {
		super(column);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param force 強制使用フラグ。
	 */
	public LtEq(String column, boolean force) {
		super(column, force);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 */
	public LtEq(String column, String field) {
		super(column, field);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param force 強制使用フラグ。
	 */
	public LtEq(String column, String field, boolean force) {
		super(column, field, force);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param value 設定値。
	 * @param force 強制使用フラグ。
	 */
	public LtEq(String column, String field, String value, boolean force) {
		// A non-null value leaves the field unset, so Leaf binds the fixed value.
		super(column, field, value, force);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#getOperator(java.util.Map)
	 */
	public String getOperator(Map fields) {
		// The surrounding spaces are needed since Leaf.write joins column, operator and
		// placeholder with no separator, giving "age <= ?".
		return " <= ";
	}

}
