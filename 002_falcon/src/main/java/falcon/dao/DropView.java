/*
 * Passes the view attribute to dropView on the Db from DbUtil and always returns null, whatever
 * the input.
 */
package falcon.dao;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.db.Db;
import falcon.db.DbException;
import falcon.db.DbUtil;

import java.util.List;
import java.util.Map;

public class DropView extends TagBase implements Executable {
    private String _view;

    public static DropView factory(String tag, Map atts, List innerTag) throws ExecuteException {
        DropView dropView = new DropView();
        dropView.setView(AttributeUtil.toString(atts, "view"));
        return dropView;
    }

    /**
     * A DbException thrown while getting the Db or during dropView is caught and discarded, so the
     * result is null either way. Other exception types still propagate.
     */
    public Object execute(Object in) throws ExecuteException {
        try {
            Db db = DbUtil.getDb();
            db.dropView(_view);
        } catch (DbException e) {}
        return null;
    }

    public String getView() {
        return _view;
    }

    public void setView(String view) {
        _view = view;
    }
}
