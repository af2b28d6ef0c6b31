package falcon.sql;

/**
 * Order that writes descending direction as DESC for its column.
 */
public class Desc extends Order {
	public Desc(String column) {
		super(column);
	}
	public String getOrder() {
		return "DESC";
	}
}
