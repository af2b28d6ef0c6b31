/*
 * Builds DROP VIEW text from the wrapped view's name.
 */
package falcon.sql;

public class DropView extends ExecutableSql {
	public DropView(View view) {
		super(view);
	}
	public String write() {
		StringBuffer sb = new StringBuffer();
		sb.append("drop view ").append(_table.getName());
		return sb.toString();
	}
}
