package falcon.sql;

/**
 * Table that also stores the SQL text of a view, alongside the inherited name, columns, indexes
 * and foreign keys.
 */
public class View extends Table {

    public View(String name) {
        super(name);
    }

    private String _viewSql;

    public String getViewSql() {
        return _viewSql;
    }

    public void setViewSql(String string) {
        _viewSql = string;
    }
}
