/*
 * Passes the table attribute to createTable on the Db from DbUtil. The step ignores its input and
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

public class CreateTable extends TagBase implements Executable {
    private String _table;

    public static CreateTable factory(String tag, Map atts, List innerTag) throws ExecuteException {
        CreateTable createTable = new CreateTable();
        createTable.setTable(AttributeUtil.toString(atts, "table"));
        return createTable;
    }

    /**
     * The result is always null. Unlike DropTable, nothing here catches a DbException, so a
     * failure in createTable reaches the caller.
     */
    public Object execute(Object in) throws ExecuteException {
        Db db = DbUtil.getDb();
        db.createTable(_table);
        return null;
    }

    public String getTable() {
        return _table;
    }

    public void setTable(String table) {
        _table = table;
    }
}
