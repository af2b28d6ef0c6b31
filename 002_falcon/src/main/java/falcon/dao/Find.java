/*
 * Asks a named DAO for records that match an optional condition, with optional paging. The factory
 * stores name and dao plus three scripts. Execute evaluates the condition, row and page scripts
 * against the input, turns row and page into an offset and a limit, fetches the DAO from the
 * current Db and calls find with all of them.
 */
package falcon.dao;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.db.DAO;
import falcon.db.Db;
import falcon.db.DbUtil;

import java.util.List;
import java.util.Map;

public class Find extends TagBase implements Executable {
    private String _dao;

    private String _name;

    /**
     * A missing condition script gives a null condition; the input is not used in its place.
     */
    protected Attribute _condition;

    /**
     * Script giving the page number, which counts from 1; only an Integer result is used.
     */
    protected Attribute _page;
    
    /**
     * Script giving the number of rows per page; only an Integer result is used.
     */
    protected Attribute _row;    

    public static Find factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Find find = new Find();
        find.setName(AttributeUtil.toString(atts, "name"));
        find.setDao(AttributeUtil.toString(atts, "dao"));
        find.setCondition(AttributeUtil.getScript(atts, "condition"));
        find.setPage(AttributeUtil.getScript(atts, "page"));
        find.setRow(AttributeUtil.getScript(atts, "row"));
        return find;
    }

    public Object execute(Object in) throws ExecuteException {
        Object condition = null;
        if (_condition != null) {
            condition = _condition.execute(in);
        }
        
        // -1 means no value. A null script, or a result that is not an Integer such as a Long or a
        // String, leaves it at -1.
        int row = -1;
        if (_row != null) {
            Object rowValue = _row.execute(in);
            if (rowValue instanceof Integer) {
                row = ((Integer) rowValue).intValue();
            }
        }
        
        int page = -1;
        if (_page != null) {
            Object pageValue = _page.execute(in);
            if (pageValue instanceof Integer) {
                page = ((Integer) pageValue).intValue();
            }
        }

        Db db = DbUtil.getDb();
        DAO dao = db.getDAO(_dao);
        
        int limit = -1;
        int offset = -1;        
        // Paging applies only when both values are positive. For example, row 10 and page 3 give
        // offset 10 * 2 = 20 and limit 10. Otherwise both stay -1 and are passed to find as -1.
        if (row > 0 && page > 0) {
            offset = row * (page - 1);
            limit = row;
        }
        
        // All three scripts have already run by this point, so they run even when no DAO is
        // registered under _dao; in that case the result is null.
        if (dao != null) {
            return dao.find(_name, offset, limit, condition);
        }
        return null;
    }

    public Attribute getRow() {
        return _row;
    }

    public String getDao() {
        return _dao;
    }

    public String getName() {
        return _name;
    }

    public Attribute getPage() {
        return _page;
    }

    public void setRow(Attribute attribute) {
        _row = attribute;
    }

    public void setDao(String dao) {
        _dao = dao;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setPage(Attribute attribute) {
        _page = attribute;
    }

    public Attribute getCondition() {
        return _condition;
    }

    public void setCondition(Attribute attribute) {
        _condition = attribute;
    }
}
