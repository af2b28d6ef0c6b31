/*
 * Builds a DROP TABLE statement, returned as ParameterizedSql unlike the other drop builders.
 */
package falcon.sql;

public class DropTable extends ExecutableSql {
	public DropTable(Table table) {
		super(table);
	}
	public ParameterizedSql write() {
		ParameterizedSql ps = new ParameterizedSql();
		ps.append("drop table ").append(_table.getName());
		return ps;
	}
}
