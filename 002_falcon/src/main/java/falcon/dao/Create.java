/*
 * Returns what a named DAO's create call gives for a name, as an executable tag step. The factory
 * reads only the name and dao attributes, and execute looks up the DAO on the current Db each time
 * it runs.
 */
package falcon.dao;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.db.DAO;
import falcon.db.Db;
import falcon.db.DbUtil;

import java.util.List;
import java.util.Map;

public class Create extends TagBase implements Executable {
    private String _dao;

    private String _name;

    public static Create factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Create create = new Create();
        create.setName(AttributeUtil.toString(atts, "name"));
        create.setDao(AttributeUtil.toString(atts, "dao"));
        return create;
    }

    /**
     * The input is ignored because create takes only the name. Null comes back when the Db has no
     * DAO under _dao.
     */
    public Object execute(Object in) throws ExecuteException {
        Db db = DbUtil.getDb();
        DAO dao = db.getDAO(_dao);
        if (dao != null) {
            return dao.create(_name);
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
}
