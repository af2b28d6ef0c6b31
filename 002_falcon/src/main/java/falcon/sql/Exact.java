/*
 * Condition that emits its stored SQL text as is, without consulting fields or table.
 */
package falcon.sql;

import java.util.Map;

public class Exact implements Condition {
	private String _sql;
	
	public Exact(String sql) {
		_sql = sql;
	}
	
	public ParameterizedSql write(Map fields, Table table) {
		return new ParameterizedSql(_sql);
	}
	
	public String getSql() {
		return _sql;
	}
	public void setSql(String string) {
		_sql = string;
	}
}
