/*
 * Builds a DELETE statement; its Where is rendered against the given map.
 */
package falcon.sql;

import java.util.Map;

public class Delete extends ExecutableSql {
	private Where _where;
	
	public ParameterizedSql write(Map where) throws SqlException {
		ParameterizedSql ps = new ParameterizedSql();
		ps.append("delete from ").append(_table.getName());
		// Without a Where the statement has no filter and removes every row.
		if(_where != null) {
			ps.append(_where.writeWhere(where, _table));
		}
		return ps;
	}
	
	public Delete(Table table) {
		super(table);
	}
	public Delete(Table table, Condition condition) {
		super(table);
		_where = new Where(condition);
	}
	public Delete(Table table, Where where) {
		super(table);
		_where = where;
	}
}
