/*
 * Keeps named JDBC connection pools through the DBCP pooling driver: register builds and registers
 * a pool for a driver, URL and account, unregister closes one, and getConnection borrows from one
 * by name. register must run before getConnection for that name.
 */
package falcon.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

public class ConnectionUtil {


	public static void register(String name, String driverClass, String uri,
			String user, String password) throws DbException {
		try {
			Class.forName(driverClass);
			unregister(name);
			// The pool uses default settings; the factory below adds no statement pooling and no
			// validation query, and hands out writable connections with auto-commit on.
			ObjectPool connectionPool =  new GenericObjectPool(null);
			ConnectionFactory connectionFactory = 
				new DriverManagerConnectionFactory(uri, user, password);
			// the factory attaches itself to the pool
			new PoolableConnectionFactory(connectionFactory, connectionPool,
					null, null, false, true);
			PoolingDriver driver = new PoolingDriver();
			driver.setAccessToUnderlyingConnectionAllowed(true);
			driver.registerPool(name,connectionPool);
		} catch (ClassNotFoundException e) {
			throw new DbException(e,6006);
		} catch (Exception e) {
			throw new DbException(e,6006);
		}
	}
	
	public static void unregister(String name) throws DbException {
		try {
			Class.forName("org.apache.commons.dbcp.PoolingDriver");
			// The pooling driver is found by its URL prefix, and the pool is closed only if that
			// driver is a PoolingDriver.
			Driver driver = DriverManager.getDriver("jdbc:apache:commons:dbcp:");
			if (driver instanceof PoolingDriver) {
				((PoolingDriver) driver).closePool(name);
			}
		} catch (SQLException e) {
			throw new DbException(e,6006);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static Connection getConnection(String name) throws DbException {
		try {
			Connection con = DriverManager.getConnection("jdbc:apache:commons:dbcp:" + name);
			try {
				// Borrowed connections have auto-commit turned off, so callers must commit or roll
				// back. If that setting fails, the connection is closed, which returns it to the
				// pool, before the error is raised as 6007.
				con.setAutoCommit(false);
			} catch (SQLException e) {
				try {
					con.close();
				} catch (SQLException closeError) {
					// the original error is the one reported
				}
				throw e;
			}
			return con;
		} catch (SQLException e) {
			throw new DbException(e,6007);
		}
	}
}
