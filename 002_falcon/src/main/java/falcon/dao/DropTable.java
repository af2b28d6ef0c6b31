/*
 * Passes the table attribute to dropTable on the Db from DbUtil and always returns null, whatever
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

public class DropTable extends TagBase implements Executable {
    private String _table;

    public static DropTable factory(String tag, Map atts, List innerTag) throws ExecuteException {
        DropTable dropTable = new DropTable();
        dropTable.setTable(AttributeUtil.toString(atts, "table"));
        return dropTable;
    }

    /**
     * A DbException thrown while getting the Db or during dropTable is caught and discarded, so
     * the step returns null whether or not the drop went through. Other exception types still
     * propagate.
     */
    public Object execute(Object in) throws ExecuteException {
        try {
            Db db = DbUtil.getDb();
            db.dropTable(_table);
        } catch (DbException e) {}
        return null;
    }

    public String getTable() {
        return _table;
    }

    public void setTable(String table) {
        _table = table;
    }
}
