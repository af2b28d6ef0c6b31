/*
 * Renders a SQL fragment from a field map and a table definition.
 */
package falcon.sql;

import java.util.Map;

public interface Condition extends Sql {
	public ParameterizedSql write(Map fields, Table table) throws SqlException;

}
