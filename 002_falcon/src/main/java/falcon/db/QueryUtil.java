/*
 * Static helpers that log the SQL, run it on a new MyQueryRunner bound to the given dialect, and
 * turn SQLExceptions into DbException with code 6001 for reads and 6002 for updates.
 */
package falcon.db;

import falcon.LogUtil;
import falcon.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;

public class QueryUtil {

	/**
	 * Flattens the SQL onto one line before logging, so "SELECT *\r\n  FROM t" is logged as
	 * "SELECT * FROM t".
	 */
	public static void log(String sql, Object[] param) {
		if (sql != null) {
			sql = sql.replaceAll("(\\r)?\\n", " ").replaceAll("[ \\t]+", " ");
		}

		String paramString = "";
		// Parameters are joined with ", " and null prints as "null". The parameter line is logged
		// only when a parameter array was given.
		if (param != null) {
			for (int i = 0; i < param.length; i++) {
				if (!"".equals(paramString)) {
					paramString += ", ";
				}
				if (param[i] == null) {
					paramString += "null";
				} else {
					paramString += param[i].toString();
				}
			}

			LogUtil.log(sql, "SQL", "INFO");
			LogUtil.log("parameter=[" + paramString + "]", "SQL_PARAM",
					"INFO");
		} else {
			LogUtil.log(sql, "SQL", "INFO");
		}
	}

	public static List queryMapList(Connection conn,
	                                Dialect dialect,
	                                String sql,
	                                Object[] param,
	                                Object[] type)
	                                throws DbException {
		log(sql, param);

		try {
			MyQueryRunner run = new MyQueryRunner(dialect);
			// Each row becomes a map through the dialect-aware row processor.
			ResultSetHandler h = new CustomMapListHandler(
					new CustomRowProcessor(dialect));
			return (List) run.query(conn, sql, param, type, h);
		} catch (SQLException e) {
			throw convertSqlError(6001, e, sql, param);
		}
	}

	public static List queryBeanList(Connection conn,
	                                 Dialect dialect,
	                                 String sql,
	                                 Class mapClass,
	                                 Object[] param,
	                                 Object[] type)
	                                 throws DbException {
		log(sql, param);

		try {
			MyQueryRunner run = new MyQueryRunner(dialect);
			// Each row is mapped onto a new instance of mapClass through the same dialect-aware
			// row processor.
			ResultSetHandler h = new BeanListHandler(mapClass,
					new CustomRowProcessor(dialect));
			return (List) run.query(conn, sql, param, type, h);
		} catch (SQLException e) {
			throw convertSqlError(6001, e, sql, param);
		}
	}

	public static int update(Connection conn,
	                         Dialect dialect,
	                         String sql,
	                         Object[] param,
	                         Object[] type)
	                         throws DbException {
		log(sql, param);

		try {
			MyQueryRunner run = new MyQueryRunner(dialect);
			return run.update(conn, sql, param, type);
		} catch (SQLException e) {
			throw convertSqlError(6002, e, sql, param);
		}
	}

	public static DbException convertSqlError(int causeNo,
	                                          SQLException e,
	                                          String sql,
	                                          Object[] param) {
		// Builds the message from the SQL and the parameter array, keeping the SQLException as the
		// cause.
		return new DbException(sql + param, e, causeNo);
	}
}
