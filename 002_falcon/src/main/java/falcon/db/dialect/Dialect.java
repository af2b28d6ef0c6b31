/*
 * Contract for database-specific SQL work: wrapping queries with a row limit, building drop and
 * column-definition text, turning table metadata into Column objects, rendering literal values,
 * binding JDBC parameters and reading result values. AlterTable and CreateTable rely on
 * createColumn and quate to produce DDL text.
 */
package falcon.db.dialect;

import falcon.sql.Column;
import falcon.sql.ParameterizedSql;
import falcon.sql.SqlException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface Dialect {
	public ParameterizedSql limit(ParameterizedSql sql, int start, int count);
	public ParameterizedSql dropTable(ParameterizedSql sql);
	public String getTableNameForMetaData(String name);
	public Column metaToColumn(String name, String type, int size, String defaultValue, int nullable);
	/**
	 * Renders a value as SQL literal text for the given column; AlterTable uses it for DEFAULT
	 * values.
	 */
	public String quate(Column column, Object value) throws SqlException;
	public String createColumn(Column column) throws SqlException;
	public void fillStatement(Connection conn, PreparedStatement stmt, Object value, String column, int index, boolean bulk) throws SQLException;
	public Object getObject(ResultSet rs, int index) throws SQLException;
}
