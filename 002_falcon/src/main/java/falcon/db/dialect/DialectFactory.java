package falcon.db.dialect;

import falcon.db.DbException;

/**
 * Chooses the Dialect for a JDBC driver class name.
 */
public class DialectFactory {
	/**
	 * Drivers that take the Oracle SQL written by falcon.sql. H2 runs it in its Oracle mode
	 * (MODE=Oracle in the URL).
	 */
	private static final String[] ORACLE_DRIVERS = {
		"oracle.jdbc.OracleDriver",
		"oracle.jdbc.driver.OracleDriver",
		"org.h2.Driver",
	};

	private static final Dialect ORACLE = new OracleDialect();

	/**
	 * The name is compared exactly; a null or unknown driver class fails with 6034.
	 */
	public static Dialect factory(String driverClass) throws DbException {
		for (int i = 0; i < ORACLE_DRIVERS.length; i++) {
			if (ORACLE_DRIVERS[i].equals(driverClass)) {
				return ORACLE;
			}
		}
		throw new DbException(driverClass, 6034);
	}
}
