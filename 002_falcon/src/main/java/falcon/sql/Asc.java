/*
 * Order that writes ascending direction as ASC for its column.
 */
package falcon.sql;

public class Asc extends Order {
	public Asc(String column) {
		super(column);
	}
	public String getOrder() {
		return "ASC";
	}
}
