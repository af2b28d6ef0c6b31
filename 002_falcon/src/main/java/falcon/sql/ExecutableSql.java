/*
 * Base for statement builders, holding the Table or View they write SQL for.
 */
package falcon.sql;

public abstract class ExecutableSql implements Sql {
	protected Table _table;
	public ExecutableSql() {
	}
	public ExecutableSql(Table table) {
		_table = table;
	}
	public Table getTable() {
		return _table;
	}
	public void setTable(Table table) {
		_table = table;
	}
}
