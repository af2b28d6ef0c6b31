/*
 * Returns the count a named DAO reports for a name and an optional condition, wrapped in an
 * Integer. The factory reads name, dao and a condition script from the tag attributes. Execute
 * evaluates the condition against the input, fetches the DAO from the current Db and calls count
 * with both.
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

public class Count extends TagBase implements Executable {
    private String _dao;

    private String _name;

    protected Attribute _condition;

    public static Count factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Count count = new Count();
        count.setName(AttributeUtil.toString(atts, "name"));
        count.setDao(AttributeUtil.toString(atts, "dao"));
        count.setCondition(AttributeUtil.getScript(atts, "condition"));
        return count;
    }

    /**
     * Unlike the tags that take data, a missing condition script gives a null condition, not the
     * input. When no DAO is registered under _dao the result is null instead of a number, so
     * callers have to handle both a number and null.
     */
    public Object execute(Object in) throws ExecuteException {
        Object condition = null;
        if (_condition != null) {
            condition = _condition.execute(in);
        }
        Db db = DbUtil.getDb();
        DAO dao = db.getDAO(_dao);
        if (dao != null) {
            // The int from count is boxed so it can travel as the Object result of execute.
            return new Integer(dao.count(_name, condition));
        }
        return null;
    }

    public String getDao() {
        return _dao;
    }

    public String getName() {
        return _name;
    }

    public void setDao(String dao) {
        _dao = dao;
    }

    public void setName(String name) {
        _name = name;
    }

    public Attribute getCondition() {
        return _condition;
    }

    public void setCondition(Attribute attribute) {
        _condition = attribute;
    }
}
