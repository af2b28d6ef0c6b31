package falcon.sql;

import java.util.Map;

/**
 * カラムに対して、「is null」を実行するクラス。<br>
 * 「フィールド名」が指定された場合、そのフィールドの値があるかどうかで、「is null」の実行判断をする。
 * ※このクラスはInterfaceのComposite内で使用すること。
 * 
 * 
 */
public class IsNull implements Condition {
	/**
	 * コンストラクタ。<br>
	 * SQLに使用するカラムを設定する。
	 * @param column 検索対象のカラム。
	 */
	public IsNull(String column) {
		_column = column;
		_field = null;
	}

	/**
	 * コンストラクタ。<br>
	 * SQLに使用するカラムを設定する。<br>
	 * 「フィールド名」が指定された場合、そのフィールドの値があるかどうかで、「is null」の実行判断をする。<br>
	 * フィールドの値が「null」の時、またはFiledsにこのフィールドが設定されていない時はSQLを発行しない。<br>
	 * フィールドの値がnullでない場合のみSQLを発行する。 
	 * @param column 検索対象のカラム。
	 * @param field 判断対象のフィールド。
	 */
	public IsNull(String column, String field) {
		_column = column;
		// An empty field name is stored as null, which makes the clause unconditional.
		if (field != null && !"".equals(field)){
			_field = field;
		}else{
			_field = null;
		}
	}
	/* (非 Javadoc)
	 * @see falcon.sql.Condition#write(java.util.Map, falcon.sql.Table)
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		// With a field, "column is null" is written only when the map holds a non-null value for
		// the field (a null map holds none). That value is never bound. Without a field the clause
		// is always written. An unknown column raises SqlException.
		Column column = table.getColumn(getColumn());
		if (column != null){
			if (getField() != null){
				if (fields != null && fields.get(getField()) != null){
					return new ParameterizedSql()
					.append(getColumn())
					.append(" is null");
				}
				return new ParameterizedSql();
			}
			return new ParameterizedSql()
			.append(getColumn())
			.append(" is null");
		}
		throw new SqlException(getColumn(), 5003);
	}
	/**
	 * getter for _column
	 * @return _column を戻します。
	 */
	protected String getColumn() {
		return _column;
	}
	/**
	 * setter for _column
	 * @param column 設定する _column。
	 */
	protected void setColumn(String column) {
		_column = column;
	}
	/**
	 * getter for _field
	 * @return _field を戻します。
	 */
	public String getField() {
		return _field;
	}
	/**
	 * setter for _field
	 * @param field 設定する _field。
	 */
	public void setField(String field) {
		_field = field;
	}
	private String _column;
	private String _field;

}
