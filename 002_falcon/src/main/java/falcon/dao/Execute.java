/*
 * Renders its inner template into SQL text using the input, runs that text on the current
 * DbContext, and returns the int result boxed in an Integer.
 */
package falcon.dao;

import falcon.ExecuteException;
import falcon.core.Template;
import falcon.db.DbContext;
import falcon.db.DbContextUtil;

import java.util.List;
import java.util.Map;

public class Execute extends Template {
    public static Execute factory(String tag, Map atts, List innerTag)
            throws ExecuteException {
        Execute execute = new Execute();
        execute.setInnerTag(innerTag);
        return execute;
    }

    /**
     * The cast requires the template output to be a String; any other type fails with a
     * ClassCastException.
     */
    public Object execute(Object in) throws ExecuteException {
        String sql = (String) executeTemplate(in);
        DbContext context = DbContextUtil.get();
        return new Integer(context.execute(sql));
    }
}
