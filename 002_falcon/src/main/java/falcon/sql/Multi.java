package falcon.sql;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 検索カラムに対して、実行の演算子が可変な時に使用するクラス。<br>
 * 検索フィールドと、カラム名を選択する。<br>
 * 検索フィールドの内容によって、演算子が決まる。<br>
 * 「比較演算子 ?」とペアで出力される。<br>
 * 
 * 
 */
public class Multi extends Leaf {
	/**
	 * コンストラクタ。
	 * @param typeField 演算子を決定する値を保持したフィールド。
	 * @param column カラム名。
	 */
	public Multi(String typeField, String column) {
		super(column);
		_typeField = typeField;
	}
	/**
	 * コンストラクタ。
	 * @param typeField 演算子を決定する値を保持したフィールド。
	 * @param column カラム名。
	 * @param force 強制使用フラグ。
	 */
	public Multi(String typeField, String column, boolean force) {
		super(column, force);
		_typeField = typeField;
	}
	/**
	 * コンストラクタ。
	 * @param typeField 演算子を決定する値を保持したフィールド。
	 * @param column カラム名。
	 * @param field フィールド名。
	 */
	public Multi(String typeField, String column, String field) {
		super(column, field);
		_typeField = typeField;
	}
	/**
	 * コンストラクタ。
	 * @param typeField 演算子を決定する値を保持したフィールド。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param force 強制使用フラグ。
	 */
	public Multi(String typeField, String column, String field, boolean force) {
		super(column, field, force);
		_typeField = typeField;
	}

	public String getOperator(Map fields) {
		// The operator is read from the request map under typeField, so each query's caller
		// chooses it.
		String operator = (String)fields.get(getTypeField());
		if (operator == null){
			return null;
		}
		// Only the listed operators pass. They are compared trimmed and upper-cased in the ENGLISH
		// locale, so " like " is accepted whatever the default locale. Anything else throws
		// IllegalArgumentException carrying typeField.
		if (!OPERATORS.contains(operator.trim().toUpperCase(Locale.ENGLISH))){
			throw new IllegalArgumentException(getTypeField());
		}
		// The string is returned trimmed and surrounded by single spaces, not upper-cased.
		return " " + operator.trim() + " ";
	}

	private static final Set OPERATORS = new HashSet(Arrays.asList(new String[]{
		"=", "<>", "!=", "<", "<=", ">", ">=", "LIKE", "NOT LIKE"
	}));

	/**
	 * getter for typeField
	 * @return _typeField を戻します。
	 */
	public String getTypeField() {
		return _typeField;
	}

	/**
	 * setter for typeField
	 * @param typeField 設定する typeField。
	 */
	public void setTypeField(String typeField) {
		_typeField = typeField;
	}

	private String _typeField;
}
