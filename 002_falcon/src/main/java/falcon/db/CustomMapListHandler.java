package falcon.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.BasicRowProcessor;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.RowProcessor;

/**
 * Like the dbutils map-list handler, but it collects rows into a DbList and marks them as loaded.
 */
public class CustomMapListHandler implements ResultSetHandler {

	/**
	 * The RowProcessor implementation to use when converting rows. Defaults to
	 * BasicRowProcessor.
	 */
	private RowProcessor convert = BasicRowProcessor.instance();

	/**
	 * Creates a new instance of CustomMapListHandler using the default
	 * BasicRowProcessor to process rows.
	 */
	public CustomMapListHandler() {
		super();
	}

	/**
	 * Creates a new instance of CustomMapListHandler using the provided
	 * RowProcessor to process rows.
	 * 
	 * @param convert
	 *            The RowProcessor implementation to use when converting rows
	 *            into <code>Maps</code>s.
	 */
	public CustomMapListHandler(RowProcessor convert) {
		super();
		this.convert = convert;
	}

	/**
	 * Converts the <code>ResultSet</code> into a <code>DbList</code> of
	 * <code>Map</code> objects.
	 * 
	 * @param rs
	 *            <code>ResultSet</code> to process.
	 * 
	 * @return A <code>List</code> of <code>Map</code>s.
	 * 
	 * @throws SQLException
	 *             if a database access error occurs
	 * 
	 * @see org.apache.commons.dbutils.ResultSetHandler#handle(java.sql.ResultSet)
	 */
	public Object handle(ResultSet rs) throws SQLException {
		// A DbList is used so that rows removed from it can later be deleted by DAO.confirm.
		List results = new DbList();

		while (rs.next()) {
			Object add = this.convert.toMap(rs);
			results.add(add);
			// Rows just read exist and are unchanged, so both flags are cleared. This happens only
			// when the processor returns Dirty maps.
			if (add instanceof Dirty) {
				((Dirty) add).setUpdated(false);
				((Dirty) add).setNew(false);
			}
		}
		return results;
	}

}
