/*
 * Runs SQL built from its inner template on the current DbContext, with optional paging, and
 * returns what the context gives back. The factory keeps the inner tags and the row and page
 * scripts. Execute renders the SQL, evaluates page and then row against the same input, derives an
 * offset and a limit, and passes all three to execute on the context.
 */
package falcon.dao;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.db.DbContext;
import falcon.db.DbContextUtil;

import java.util.List;
import java.util.Map;

public class Query extends Template {
    protected Attribute _row;

    protected Attribute _page;

    public static Query factory(String tag, Map atts, List innerTag)
            throws ExecuteException {
        Query query = new Query();
        query.setInnerTag(innerTag);
        query.setRow(AttributeUtil.getScript(atts, "row"));
        query.setPage(AttributeUtil.getScript(atts, "page"));
        return query;
    }

    public Object execute(Object in) throws ExecuteException {
        // The cast requires the template output to be a String. The SQL is rendered before either
        // paging script runs.
        String sql = (String) executeTemplate(in);

        // Each value stays at -1 unless its script exists and yields an Integer.
        int page = -1;
        if (_page != null) {
            Object pageValue = _page.execute(in);
            if (pageValue instanceof Integer) {
                page = ((Integer) pageValue).intValue();
            }
        }

        int row = -1;
        if (_row != null) {
            Object rowValue = _row.execute(in);
            if (rowValue instanceof Integer) {
                row = ((Integer) rowValue).intValue();
            }
        }
        int limit = -1;
        int offset = -1;
        // The rule is the same as in Find. Row 25 and page 2 give offset 25 and limit 25, while
        // page 0 or a missing row leaves both at -1, and they are passed to the context as -1.
        if (row > 0 && page > 0) {
            offset = row * (page - 1);
            limit = row;
        }

        DbContext context = DbContextUtil.get();
        return context.execute(sql, offset, limit);
    }

    public Attribute getPage() {
        return _page;
    }

    public Attribute getRow() {
        return _row;
    }

    public void setPage(Attribute attribute) {
        _page = attribute;
    }

    public void setRow(Attribute attribute) {
        _row = attribute;
    }
}
