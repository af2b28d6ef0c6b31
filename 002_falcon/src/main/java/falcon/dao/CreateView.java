/*
 * Passes the view attribute to createView on the Db from DbUtil. The step ignores its input and
 * yields no value.
 */
package falcon.dao;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.db.Db;
import falcon.db.DbUtil;

import java.util.List;
import java.util.Map;

public class CreateView extends TagBase implements Executable {
    private String _view;

    public static CreateView factory(String tag, Map atts, List innerTag) throws ExecuteException {
        CreateView createView = new CreateView();
        createView.setView(AttributeUtil.toString(atts, "view"));
        return createView;
    }

    /**
     * The result is always null. No exception is caught here, unlike DropView, so a failure in
     * createView reaches the caller.
     */
    public Object execute(Object in) throws ExecuteException {
        Db db = DbUtil.getDb();
        db.createView(_view);
        return null;
    }

    public String getView() {
        return _view;
    }

    public void setView(String view) {
        _view = view;
    }
}
