/*
 * Column comparison condition that binds one value with the column's type.
 */
package falcon.sql;

import java.util.Map;

public class Eq extends Leaf {
	public Eq(String column) {
		super(column);
	}
	public Eq(String column, boolean force) {
		super(column, force);
	}
	public Eq(String column, String field) {
		super(column, field);
	}
	public Eq(String column, String field, boolean force) {
		super(column, field, force);
	}
	public Eq(String column, String field, String value, boolean force) {
		super(column, field, value, force);
	}
	
	/**
	 * The value comes from fields[field] first, then the fixed value. If neither exists, force
	 * writes "col is null" and otherwise the SQL is empty. An unknown column throws SqlException
	 * 5003.
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		Column column = table.getColumn(getColumn()); 
		if(column!=null) {
			if(fields !=null && fields.get(getField()) != null){
				return new ParameterizedSql().append(getColumn()).append(getOperator(fields)).append("?", fields.get(getField()), column.getType());
			} else if(getValue() !=null) {
				return new ParameterizedSql().append(getColumn()).append(getOperator(fields)).append("?", getValue(), column.getType());
			} else if(isForce()) {
				return new ParameterizedSql().append(getColumn()).append(" is null ");
			} else {
				return new ParameterizedSql();
			}
		} else {
			throw new SqlException(getColumn(), 5003);
		}
	}
	/**
	 * Separate hook for the operator, so a subclass can reuse write with a different comparison.
	 */
	public String getOperator(Map fields) {
		return " = ";
	}
}
