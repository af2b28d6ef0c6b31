/*
 * Serves colour rows, each a Hash holding code and name, through the DataSource calls. Every
 * instance shares one static list, so an insert, update or delete made through one instance is
 * seen by all of them. findByKey matches rows on code and is used by both delete and update.
 */
package falcon.web.sample;

import falcon.ExecuteException;
import falcon.statement.Array;
import falcon.statement.Hash;
import falcon.web.Statefull;
import falcon.web.datasource.ClassDataSource;
import falcon.web.datasource.DataSource;

import java.util.List;
import java.util.Map;

/**
 * The class of the data source of the sample screen dataSources.xml's "colors" list (dataSource
 * class=): colours kept in memory, keyed by "code". ClassDataSource makes one for each command, so
 * the rows are static.
 */
public class ColorDataSource implements DataSource {
	private static final List ROWS = new Array();
	static {
		String[][] colors = { { "r", "Red" }, { "g", "Green" }, { "b", "Blue" } };
		for (int i = 0; i < colors.length; i++) {
			Hash row = new Hash();
			row.put("code", colors[i][0]);
			row.put("name", colors[i][1]);
			ROWS.add(row);
		}
	}

	public ColorDataSource(ClassDataSource source) {
	}

	public int count(Object condition, Statefull.Status status) {
		return ROWS.size();
	}

	public Object find(Object condition, int page, int rows, Statefull.Status status) {
		// A page or size below 1 returns every row. Otherwise page 2 with 2 rows spans index 2 to
		// min(4, 3) = 3 and gives only b, and a page past the end gives an empty list.
		if (page < 1 || rows < 1) return new java.util.ArrayList(ROWS);
		return new java.util.ArrayList(ROWS.subList(Math.min((page - 1) * rows, ROWS.size()), Math.min(page * rows, ROWS.size())));
	}

	public Object findByKey(Object data, Statefull.Status status) {
		for (Object row : ROWS)
			if (data instanceof Map && ((Map) row).get("code").equals(((Map) data).get("code"))) return row;
		return null;
	}

	public Object insert(Object data, Statefull.Status status) {
		ROWS.add(data);
		return data;
	}

	public Object delete(Object data, Statefull.Status status) {
		ROWS.remove(findByKey(data, status));
		return data;
	}

	public Object update(Object data, Statefull.Status status) {
		Object row = findByKey(data, status);
		// Merges the posted entries into the stored row; data is returned rather than the row.
		if (row != null) ((Map) row).putAll((Map) data);
		return data;
	}

	public Object create(Statefull.Status status) throws ExecuteException {
		return new Hash();
	}
}
