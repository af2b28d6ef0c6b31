/*
 * Runs JDBC queries and updates through commons-dbutils while binding every parameter through a
 * Dialect. Each call prepares the statement, fills it, executes it and closes its resources in
 * finally. SQLExceptions propagate unchanged.
 */
package falcon.db;

import falcon.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;

public class MyQueryRunner extends QueryRunner {
	private Dialect			_dialect;

	public MyQueryRunner(Dialect dialect) {
		_dialect = dialect;
	}

	/**
	 * The types array runs parallel to params. Each type is passed as a string, together with the
	 * zero-based index and whether the statement is an update, so the dialect decides how each
	 * value is bound.
	 */
	protected void fillStatement(
			         Connection con,
			         PreparedStatement stmt,
			         Object[] params,
			         Object[] types,
			         boolean update)
			         throws SQLException {

		// A null params array binds nothing, so the statement runs without parameters.
		if (params == null) {
			return;
		}

		for (int i = 0; i < params.length; i++) {
			String type = types[i].toString();
			Object data = params[i];
			_dialect.fillStatement(con, stmt, data, type, i, update);
		}
	}

	/**
	 * Delegates with null types, so all binding still goes through the overridden fillStatement
	 * below.
	 */
	public Object query(Connection conn,
	                    String sql,
	                    Object[] params,
	                    ResultSetHandler rsh)
	                    throws SQLException {
		return query(conn, sql, params, null, rsh);
	}

	public Object query(Connection conn,
	                    String sql,
	                    Object[] params,
	                    Object[] types,
	                    ResultSetHandler rsh)
	                    throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Object result = null;

		try {
			stmt = this.prepareStatement(conn, sql);
			this.fillStatement(conn, stmt, params, types, false);
			rs = this.wrap(stmt.executeQuery());
			result = rsh.handle(rs);
		} catch (SQLException e) {
			this.rethrow(e, sql, params);
		} finally {
			// The result set is closed before its statement, and both close even when execution or
			// the handler fails.
			DbUtils.close(rs);
			DbUtils.close(stmt);
		}

		return result;
	}

	public int update(Connection conn, String sql, Object[] params)
	                  throws SQLException {
		return update(conn, sql, params, null);
	}

	public int update(Connection conn, String sql, Object[] params,
	                  Object[] types)
	                  throws SQLException {
		PreparedStatement stmt = null;
		int rows = 0;

		try {
			stmt = this.prepareStatement(conn, sql);
			// Passing true tells the dialect it is binding an update rather than a query.
			this.fillStatement(conn, stmt, params, types, true);
			rows = stmt.executeUpdate();
		} catch (SQLException e) {
			this.rethrow(e, sql, params);
		} finally {
			DbUtils.close(stmt);
		}

		return rows;
	}

	/**
	 * Overridden to throw the original exception as it is instead of building a new one from the
	 * SQL and parameters.
	 */
	protected void rethrow(SQLException cause, String sql, Object[] params)
	                       throws SQLException {
		throw cause;
	}
}
