/*
 * Renders its inner tags as a template against the input and returns the text as the SQL string.
 */
package falcon.db;

import falcon.ExecuteException;
import falcon.core.Template;

import java.util.List;
import java.util.Map;

public class Sql extends Template {
	public static Sql factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		Sql sql = new Sql();
		sql.setInnerTag(innerTag);
		return sql;
	}

	public Object execute(Object in) throws ExecuteException {
		String sql = (String) executeTemplate(in);
		return sql;
	}
}
