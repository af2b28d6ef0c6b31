package falcon.sql;

import java.util.Map;

/**
 * Beetwenの否定的な条件式を作成する。<br>
 * 
 * 
 */
public class NotBetween extends Between {

	public NotBetween(String column, String from, String to) {
		super(column, from, to);
	}


	/* (非 Javadoc)
	 * @see falcon.sql.Between#write(java.util.Map, falcon.sql.Table)
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		Column column = table.getColumn(getColumn());
		if (column != null){
			// Both bounds give "NOT BETWEEN ? AND ?", only from gives "column < ?", only to gives
			// "column > ?", and neither gives an empty fragment. A null map is as neither.
			if (fields != null && fields.get(getFrom()) != null){
				if (fields.get(getTo()) != null){
					return new ParameterizedSql()
					.append(getColumn())
					.append(" NOT BETWEEN ")
					.append("?", fields.get(getFrom()), column.getType())
					.append(" AND ")
					.append("?", fields.get(getTo()), column.getType());
				}
				return new ParameterizedSql()
				.append(getColumn())
				.append(" < ")
				.append("?", fields.get(getFrom()), column.getType());
			}else{
				if (fields != null && fields.get(getTo()) != null){
					return new ParameterizedSql()
					.append(getColumn())
					.append(" > ")
					.append("?", fields.get(getTo()), column.getType());
				}
			}
			return new ParameterizedSql();
		}
		throw new SqlException(getColumn(), 5003);
	}

}
