package falcon.sql;

import java.util.Map;

/**
 * != 比較を実行するクラス。<br>
 * 
 * 
 */
public class NEq extends Leaf{

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 */
	public NEq(String column) {
		super(column);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param force 強制使用フラグ。true:条件指定値が無くても条件に含む。
	 */
	public NEq(String column, boolean force) {
		super(column, force);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 */
	public NEq(String column, String field) {
		super(column, field);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param force 強制使用フラグ。true:条件指定値が無くても条件に含む。
	 */
	public NEq(String column, String field, boolean force) {
		super(column, field, force);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param value 設定値。
	 * @param force 強制使用フラグ。true:条件指定値が無くても条件に含む。
	 */
	public NEq(String column, String field, String value, boolean force) {
		super(column, field, value, force);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#write(java.util.Map, falcon.sql.Table)
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		// Same as Leaf.write except for the forced case.
		Column column = table.getColumn(getColumn());
		if (column != null){
			if (fields != null && fields.get(getField()) != null){
				return new ParameterizedSql()
							.append(getColumn())
							.append(getOperator(fields))
							.append("?", fields.get(getField()), column.getType());
			}else if (getValue() != null){
				return new ParameterizedSql()
				.append(getColumn())
				.append(getOperator(fields))
				.append("?", getValue(), column.getType());
			}else if (isForce()){
				// When forced with no value, this writes "column is not null " instead of binding
				// null, since comparing with null would match no rows.
				return new ParameterizedSql()
				.append(getColumn())
				.append(" is not null ");
			}
			return new ParameterizedSql();
		}
		throw new SqlException(getColumn(), 5003);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#getOperator(java.util.Map)
	 */
	public String getOperator(Map fields) {
		// "<>" is the standard SQL form of not-equal.
		return " <> ";
	}

}
