/*
 * Builds CREATE OR REPLACE VIEW text from the view's name and its stored SQL; _table must be a
 * View.
 */
package falcon.sql;

public class CreateView extends ExecutableSql {
	public CreateView(View view) {
		super(view);
	}
	public String write() {
		StringBuffer sb = new StringBuffer();
		View view = (View)_table;
		sb.append("create or replace view ").append(_table.getName()).append(" as ").append(view.getViewSql());
		return sb.toString();
	}
	
}
