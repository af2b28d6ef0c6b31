package falcon.sql;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IN を実行するクラス。
 * 
 * 
 */
public class In extends Leaf{

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 */
	public In(String column) {
		super(column);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param force 強制使用フラグ。
	 */
	public In(String column, boolean force) {
		super(column, force);
	
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 */
	public In(String column, String field) {
		super(column, field);
	}

	/**
	 * コンストラクタ。
	 * @param column カラム名。
	 * @param field フィールド名。
	 * @param value 設定値。
	 * @param force 強制使用フラグ。
	 */
	public In(String column, String field, String value, boolean force) {
		super(column, field, value, force);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#write(java.util.Map, falcon.sql.Table)
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		// Writes "column IN (?,?,...)" with one placeholder per list element, each typed with the
		// column's type.
		Column column = table.getColumn(getColumn());
		if (column != null){
			if (fields != null && fields.get(getField()) != null){
				Object o = fields.get(getField());
				// A value that is not a List, or an empty list, produces "column is null " rather
				// than an empty IN list.
				if (o instanceof List && ((List)o).size() > 0 ){
					ParameterizedSql sql = new ParameterizedSql();
					sql.append(getColumn())
					.append(getOperator(fields))
					.append("(");
					boolean start = true;
					for (Iterator iterator = ((List)o).iterator(); iterator.hasNext();) {
						Object element = iterator.next();
						if (!start){
							sql.append(",");
						}
						sql.append("?", element, column.getType());
						start = false;
					}
					sql.append(")");
					return sql;
				}else{
					return new ParameterizedSql()
					.append(getColumn())
					.append(" is null ");
				}
			}else if (getValue() != null){
				// A fixed value becomes a one-element list: "column IN (?)".
				return new ParameterizedSql()
				.append(getColumn())
				.append(getOperator(fields))
				.append("(")
				.append("?", getValue(), column.getType())
				.append(")");
			}else if (isForce()){
				// Forced with no value, this writes "is null" rather than binding a null inside
				// IN.
				return new ParameterizedSql()
				.append(getColumn())
				.append(" is null ");
			}
			// With no value and no force, the result is an empty fragment.
			return new ParameterizedSql();
		}
		throw new SqlException(getColumn(), 5003);
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Leaf#getOperator(java.util.Map)
	 */
	public String getOperator(Map fields) {
		return " IN ";
	}

}
