/*
 * Range condition whose from and to are keys into the field map, not literal bounds.
 */
package falcon.sql;

import java.util.Map;

public class Between implements Condition {
	private String _column;
	private String _from;
	private String _to;
	public Between(String column, String from, String to) {
		_column = column;
		_from = from;
		_to = to;
	}
	
	/**
	 * With both keys present this gives "col BETWEEN ? AND ?". Only from gives "col >= ?", and
	 * only to gives "col <= ?". Neither key, or a null map, gives empty SQL, which Composit skips.
	 * For example, {min=5} with from "min" writes "col >= ?" bound to 5. An unknown column throws
	 * SqlException 5003.
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		Column column = table.getColumn(getColumn()); 
		if(column!=null) {
			if(fields != null && fields.get(getFrom()) != null) {
				if(fields.get(getTo()) != null) {
					return new ParameterizedSql().append(getColumn()).append(" BETWEEN ").append("?", fields.get(getFrom()), column.getType()).append(" AND ").append("?", fields.get(getTo()), column.getType());
				}
				return new ParameterizedSql().append(getColumn()).append(" >= ").append("?", fields.get(getFrom()), column.getType());
			} else if(fields != null && fields.get(getTo()) != null) {
				return new ParameterizedSql().append(getColumn()).append(" <= ").append("?", fields.get(getTo()), column.getType());
			} else {
				return new ParameterizedSql();
			}
		} else {
			throw new SqlException(getColumn(), 5003);
		}
	}
	protected String getColumn() {
		return _column;
	}
	protected void setColumn(String string) {
		_column = string;
	}
	public String getFrom() {
		return _from;
	}
	public String getTo() {
		return _to;
	}
	public void setFrom(String string) {
		_from = string;
	}
	public void setTo(String string) {
		_to = string;
	}

}
