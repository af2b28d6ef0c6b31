/*
 * Calls the confirm operation of a named DAO for a given name, as an executable tag step. The
 * factory copies the name and dao attributes and the data script into fields. Execute then
 * evaluates the data script against the input, looks the DAO up on the Db from DbUtil, and returns
 * whatever confirm gives.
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

public class Confirm extends TagBase implements Executable {
    private String _dao;

    private String _name;

    /**
     * Script that builds the argument for confirm from the input; when it is null, execute passes
     * the input itself.
     */
    protected Attribute _data;

    public static Confirm factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Confirm confirm = new Confirm();
        confirm.setName(AttributeUtil.toString(atts, "name"));
        confirm.setDao(AttributeUtil.toString(atts, "dao"));
        confirm.setData(AttributeUtil.getScript(atts, "data"));
        return confirm;
    }

    /**
     * The data script runs before the DAO lookup, so it is evaluated even when no DAO exists under
     * _dao. In that case null is returned and confirm is not called.
     */
    public Object execute(Object in) throws ExecuteException {
        Object data = in;
        if (_data != null) {
            data = _data.execute(in);
        }
        Db db = DbUtil.getDb();
        DAO dao = db.getDAO(_dao);
        if (dao != null) {
            return dao.confirm(_name, data);
        }
        return null;
    }

    public Attribute getData() {
        return _data;
    }

    public String getDao() {
        return _dao;
    }

    public String getName() {
        return _name;
    }

    public void setData(Attribute attribute) {
        _data = attribute;
    }

    public void setDao(String dao) {
        _dao = dao;
    }

    public void setName(String name) {
        _name = name;
    }
}
