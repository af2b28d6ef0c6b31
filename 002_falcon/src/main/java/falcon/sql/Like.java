package falcon.sql;

import java.util.Map;

/**
 * 文字列の一致を検査するSQL文を記述。<br>
 * 「LIKE」を実装する。
 * 
 * 
 */
public class Like extends Leaf{
	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#Leaf(java.lang.String)
	 */
	public Like(String column) {
		super(column);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#Leaf(java.lang.String, boolean)
	 */
	public Like(String column, boolean force) {
		super(column, force);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#Leaf(java.lang.String, java.lang.String)
	 */
	public Like(String column, String field) {
		super(column, field);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#Leaf(java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	public Like(String column, String field, String value, boolean force) {
		super(column, field, value, force);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param value 設定値。
	 * @param force 強制使用フラグ。true: 実行。
	 * @param method 実行方法。無指定の場合は、部分一致。
	 */
	public Like(String column, String field, String value, boolean force, String method) {
		super(column, field, value, force);
		_method = method;
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#write(java.util.Map, falcon.sql.Table)
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		Column column = table.getColumn(getColumn());
		if (column != null){
			// Both map values and fixed values pass through getSearch, which uses string
			// concatenation, so non-string values are wrapped via their toString.
			if (fields != null && fields.get(getField()) != null){
				return new ParameterizedSql()
							.append(getColumn())
							.append(getOperator(fields))
							.append("?", getSearch(fields.get(getField())), column.getType());
			}else if (getValue() != null){
				return new ParameterizedSql()
				.append(getColumn())
				.append(getOperator(fields))
				.append("?", getSearch(getValue()), column.getType());
			}else if (isForce()){
				// When forced with no value, null is bound as is, not wrapped into a pattern.
				return new ParameterizedSql()
				.append(getColumn())
				.append(getOperator(fields))
				.append("?", null, column.getType());
			}
			return new ParameterizedSql();
		}
		throw new SqlException(getColumn(), 5003);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#getOperator(java.util.Map)
	 */
	public String getOperator(Map fields) {
		// SQL keywords are case-insensitive, so the mixed case is accepted.
		return " Like ";
	}
	/**
	 * 検索対象文字列を返す。
	 * 設定された方法で、変換された値を出力する。
	 * @return 元の値を加工して生成された検索文字列。
	 */
	public String getSearch(Object value){
		// Wraps the value according to the method: "prefix" gives "abc%", "suffix" gives "%abc",
		// and "partial", any other method or null gives "%abc%". Percent or underscore characters
		// inside the value are left as they are.
		if ("partial".equals(_method)){
			return "%" + value + "%";
		}else if ("prefix".equals(_method)){
			return value + "%";
		}else if ("suffix".equals(_method)){
			return "%" + value;
		}
		return "%" + value + "%";
	}
	/**
	 * getter for method
	 * @return _method を戻します。
	 */
	public String getMethod() {
		return _method;
	}
	/**
	 * setter for method
	 * @param _method 設定する method。
	 */
	public void setMethod(String _method) {
		this._method = _method;
	}

	private String _method;

}
