package falcon.sql;

import java.util.Map;

/**
 * IsNullクラスで、指定するカラムを 「not null」に変更するクラス。
 * 
 * 
 */
public class IsNotNull extends IsNull{

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 */
	public IsNotNull(String column) {
		super(column);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 */
	public IsNotNull(String column, String field) {
		super(column, field);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.IsNull#write(java.util.Map, falcon.sql.Table)
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		// The gating is the same as in IsNull: with a field, the clause appears only when that
		// field's value in the map is non-null; without one it is always written.
		Column column = table.getColumn(getColumn());
		if (column != null){
			if (getField() != null){
				if (fields != null && fields.get(getField()) != null){
					return new ParameterizedSql()
					.append(getColumn())
					.append(" is not null");
				}
				return new ParameterizedSql();
			}
			return new ParameterizedSql()
			.append(getColumn())
			.append(" is not null");
		}
		throw new SqlException(getColumn(), 5003);
	}
}
