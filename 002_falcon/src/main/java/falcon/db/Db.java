/*
 * Collects named table designs, view designs, mappings and connection definitions from parsed
 * tags, then applies those designs to the database through the DbContext returned by
 * DbContextUtil.get(). factory gathers the inner tags into one Db, and also merges in the designs
 * of any nested Db. The create and drop methods compare each design with the live structure that
 * getTable or getView reads from column metadata, then issue the matching DDL. Live structures are
 * cached in _tables and _views, and each DDL path removes the cache entry both before reading and
 * after changing, so the next read sees the database as it now is.
 */
package falcon.db;

import falcon.AttributeUtil;
import falcon.DumpUtil;
import falcon.Dumpable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.sql.AlterTable;
import falcon.sql.CreateIndex;
import falcon.sql.CreateTable;
import falcon.sql.CreateView;
import falcon.sql.DropTable;
import falcon.sql.DropView;
import falcon.sql.Index;
import falcon.sql.Table;
import falcon.sql.View;
import falcon.statement.Hash;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DBテーブル、ビュー、マッピング情報
 */
public class Db implements Dumpable, Serializable {
    private String _name;

    public String dump(String tab) {
        StringBuffer dump = new StringBuffer();
        dump.append(_name);
        dump.append(DumpUtil.dump(this, tab));
        return dump.toString();
    }

    /**
     * The instanceof checks run in order, so an object that is both a View and a Table is
     * registered only as a view, and objects of any other type are ignored. The name and
     * connection attributes are applied after all inner tags. The current connection name is the
     * fallback, so with connection tags "a" then "b" and no connection attribute, the default
     * stays "a" (set by addConnection).
     */
    public static Db factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Db db = new Db();
        for (Iterator i = innerTag.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof View) {
                db.addViewDesign((View) obj);
            } else if (obj instanceof Table) {
                db.addTableDesign((Table) obj);
            } else if (obj instanceof Mapping) {
                db.addMapping((Mapping) obj);
            } else if (obj instanceof DbConnection) {
                db.addConnection((DbConnection) obj);
            } else if (obj instanceof Db) {
                // import db
                Db childDb = (Db) obj;
                // The nested Db's views, tables and mappings go through the add methods, so a name
                // already present here raises DbException (6015, 6014 or 6016); its connections
                // are not copied.
                for (Iterator it = childDb._viewDesigns.keySet().iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    db.addViewDesign((View) childDb.getViewDesigns().get(name));
                }
                for (Iterator it = childDb._tableDesigns.keySet().iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    db.addTableDesign((Table) childDb.getTableDesigns().get(name));
                }
                for (Iterator it = childDb._mappings.keySet().iterator(); it.hasNext();) {
                    String name = (String) it.next();
                    db.addMapping((Mapping) childDb.getMappings().get(name));
                }
            }
        }
        db.setName(AttributeUtil.toString(atts, "name"));
        db.setConnectionName(AttributeUtil.toString(atts, "connection", db.getConnectionName()));
        return db;
    }

    /**
     * すべてのテーブルを作成する
     */
    public void createAllTable() throws DbException {
        // Names come in _tableDesigns key order, and an exception from createTable stops the
        // remaining tables.
        for (Iterator i = _tableDesigns.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            createTable(name);
        }
    }

    /**
     * 指定されたテーブルを作成する
     */
    public void createTable(String name) throws DbException {
        DbContext context = DbContextUtil.get();
        Table tableDesign = (Table) _tableDesigns.get(name);
        if (tableDesign != null) {
            Table table = null;
            // Drops any cached structure so getTable reads fresh column metadata rather than a
            // stale copy.
            _tables.remove(name);
            try {
                // getTable throws when the table is absent (getColumnMetaData raises 6011), and
                // that failure is treated as "not there", which selects the create branch.
                table = getTable(name);
            } catch (DbException e1) {
                table = null;
            }

            if (table != null) {
                // 構造変更
                AlterTable alter = new AlterTable(table, tableDesign);
                try {
                    if (context.execute(alter)) {
                        LogUtil.log("table [" + name + "] altered.", "DB", "INFO");
                    }
                } catch (DbException e) {
                    // An alter failure is logged and swallowed, so createAllTable goes on with the
                    // next table.
                    LogUtil.log("table [" + name + "] can't alter.", "DB", "ERROR");
                    e.printStackTrace();
                }
                // キャッシュクリア
                _tables.remove(name);
            } else {
                // テーブル作成
                CreateTable create = new CreateTable(tableDesign);
                // If creation fails, indexes are skipped and the method returns early. Indexes are
                // created only for newly created tables, never on the alter path.
                try {
                    context.execute(create);
                } catch (DbException e) {
                    LogUtil.log("table [" + name + "] can't create.", "DB", "ERROR");
                    e.printStackTrace();
                    _tables.remove(name);
                    return;
                }
                createAllIndex(tableDesign);
                // キャッシュクリア
                _tables.remove(name);
                LogUtil.log("table [" + name + "] created.", "DB", "INFO");
            }
        } else {
            LogUtil.log("table [" + name + "] isn't defined.", "DB", "ERROR");
            throw new DbException(name, 6011);
        }
    }

    /**
     * 指定されたテーブルのすべてのインデックスを作成する
     */
    public void createAllIndex(Table table) throws DbException {
        // createIndex swallows its own failures, so one bad index does not prevent the rest from
        // being attempted.
        for (Iterator i = table.getIndexs().keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            createIndex(table, name);
        }
    }

    /**
     * 指定されたテーブルの単独インデックスを作成する
     */
    public void createIndex(Table table, String name) throws DbException {
        DbContext context = DbContextUtil.get();
        // An index name not in the table yields null and nothing is executed.
        Index index = table.getIndex(name);
        if (index != null) {
            CreateIndex create = new CreateIndex(index, table);
            try {
                context.execute(create);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * すべてのテーブルを削除する
     */
    public void dropAllTable() throws DbException {
        // Only tables that have a design are dropped; other tables in the database are untouched.
        for (Iterator i = _tableDesigns.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            dropTable(name);
        }
    }

    /**
     * 指定されたテーブルを削除する
     */
    public void dropTable(String name) throws DbException {
        DbContext context = DbContextUtil.get();
        try {
            Table table = null;
            // Clearing the cache forces getTable to query metadata, so existence is checked
            // against the database itself.
            _tables.remove(name);
            try {
                table = getTable(name);
            } catch (DbException e1) {
                table = null;
            }
            // A missing table executes nothing and logs nothing.
            if (table != null) {
                DropTable drop = new DropTable(table);
                context.execute(drop);
                LogUtil.log("table [" + name + "] droped.", "DB", "INFO");
            }
        } catch (DbException e) {
            // A drop failure is logged, not rethrown, so dropAllTable continues with the remaining
            // names.
            LogUtil.log("drop table [" + name + "] failed.", "DB", "ERROR");
        }
        _tables.remove(name);
    }

    /**
     * すべてのビューを作成する
     */
    public void createAllView() throws DbException {
        // Unlike tables, a view failure from context.execute propagates here and stops the
        // remaining views.
        for (Iterator i = _viewDesigns.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            createView(name);
        }
    }

    /**
     * 指定されたビューを作成する
     */
    public void createView(String name) throws DbException {
        DbContext context = DbContextUtil.get();
        View view = (View) _viewDesigns.get(name);
        // There is no existence check; the CREATE VIEW SQL is sent as is, and any execution error
        // propagates to the caller.
        if (view != null) {
            CreateView create = new CreateView(view);
            context.execute(create);
            // キャッシュクリア
            _views.remove(name);
            LogUtil.log("view [" + name + "] created or replaced.", "DB", "INFO");
        } else {
            LogUtil.log("view [" + name + "] isn't defined.", "DB", "ERROR");
            throw new DbException(name, 6012);
        }
    }

    /**
     * すべてのビューを削除する
     */
    public void dropAllView() throws DbException {
        for (Iterator i = _viewDesigns.keySet().iterator(); i.hasNext();) {
            String name = (String) i.next();
            dropView(name);
        }
    }

    /**
     * 指定されたビューを削除する
     */
    public void dropView(String name) throws DbException {
        // Follows the same pattern as dropTable: the cache is cleared, existence is probed via
        // getView, an absent view is skipped, and failures are only logged.
        DbContext context = DbContextUtil.get();
        try {
            _views.remove(name);
            View view = null;
            try {
                view = getView(name);
            } catch (DbException e1) {
                view = null;
            }
            if (view != null) {
                DropView drop = new DropView(view);
                context.execute(drop);
                LogUtil.log("view [" + name + "] droped.", "DB", "INFO");
            }
        } catch (DbException e) {
            LogUtil.log("drop view [" + name + "] failed.", "DB", "ERROR");
        }
        _views.remove(name);
    }

    /**
     * 指定されたDAOを取得する
     */
    public DAO getDAO(String name) throws DbException {
        // Each call builds a new DAO bound to this Db, and an unknown mapping name raises 6013.
        Mapping mapping = getMapping(name);
        if (mapping != null) {
            return new DAO(mapping, this);
        } else {
            throw new DbException(name, 6013);
        }
    }

    // db design
    private Hash _tables = new Hash();
    /**
     * _tables and _views cache live structures read from database metadata, keyed by name. The
     * *Designs maps hold the declared structures that DDL is generated from.
     */
    private Hash _views = new Hash();
    private Hash _tableDesigns = new Hash();
    private Hash _viewDesigns = new Hash();
    private Hash _mappings = new Hash();
    private Hash _connections = new Hash();
    /**
     * Default connection name. It is set by the first addConnection call unless the factory's
     * connection attribute overrides it.
     */
    private String _connectionName;

    /**
     * 指定されたテーブルを取得する
     */
    public Table getTable(String name) throws DbException {
        // Loads lazily. If reading metadata throws, nothing is cached, so the next call queries
        // the database again.
        Table table = (Table) _tables.get(name);
        if (table == null) {
            DbContext context = DbContextUtil.get();
            table = new Table(name);
            table.setColumns(context.getColumnMetaData(table.getName()));
            _tables.put(name, table);
        }
        return table;
    }

    /**
     * 指定されたビューを取得する
     */
    public View getView(String name) throws DbException {
        // Views are read through the same column-metadata path as tables, which works because
        // getTableSchema asks for all table types.
        View view = (View) _views.get(name);

        if (view == null) {
            view = new View(name);
            DbContext context = DbContextUtil.get();
            view.setColumns(context.getColumnMetaData(view.getName()));
            _views.put(name, view);
        }
        return view;
    }

    /**
     * 指定されたマッピングを取得する
     */
    public Mapping getMapping(String name) {
        return (Mapping) _mappings.get(name);
    }

    /**
     * テーブルのデザインを追加する
     */
    public void addTableDesign(Table table) throws DbException {
        String name = table.getName();
        // A second design with the same name is rejected (6014) rather than replacing the first.
        // addViewDesign and addMapping follow the same rule with 6015 and 6016.
        if (_tableDesigns.get(name) != null) {
            throw new DbException(name, 6014);
        }
        _tableDesigns.put(name, table);
    }

    /**
     * ビューのデザインを追加する
     */
    public void addViewDesign(View view) throws DbException {
        String name = view.getName();
        if (_viewDesigns.get(name) != null) {
            throw new DbException(name, 6015);
        }
        _viewDesigns.put(name, view);
    }

    /**
     * マッピングを追加する
     */
    public void addMapping(Mapping mapping) throws DbException {
        String name = mapping.getName();
        if (_mappings.get(name) != null) {
            throw new DbException(name, 6016);
        }
        _mappings.put(name, mapping);
    }

    /**
     * mappingsを取得します。
     */
    public Hash getMappings() {
        return _mappings;
    }

    /**
     * mappingsを設定します。
     */
    public void setMappings(Hash mappings) {
        _mappings = mappings;
    }

    /**
     * nameを取得します。
     */
    public String getName() {
        return _name;
    }

    /**
     * nameを設定します。
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * 指定された接続定義を取得する
     */
    public DbConnection getConnection(String name) {
        return (DbConnection) _connections.get(name);
    }

    /**
     * 接続定義を追加する
     */
    public void addConnection(DbConnection connection) throws DbException {
        // Re-adding a name first unregisters the old definition through deleteConnection, then
        // stores the new one. Only the first connection added becomes the default.
        deleteConnection(connection.getName());
        _connections.put(connection.getName(), connection);
        if (_connectionName == null) {
            setConnectionName(connection.getName());
        }
    }

    /**
     * 指定された接続定義を削除する
     */
    public void deleteConnection(String name) throws DbException {
        // An unknown name is a no-op, so addConnection can call this unconditionally.
        DbConnection connection = (DbConnection) _connections.get(name);
        if (connection != null) {
            ConnectionUtil.unregister(name);
            _connections.remove(name);
        }
    }

    /**
     * tableDesignsを取得します。
     */
    public Hash getTableDesigns() {
        // Returns the internal map itself, so changes made through it affect this Db directly.
        return _tableDesigns;
    }

    /**
     * viewDesignsを取得します。
     */
    public Hash getViewDesigns() {
        return _viewDesigns;
    }

    /**
     * tableDesignsを設定します。
     */
    public void setTableDesigns(Hash tableDesigns) {
        _tableDesigns = tableDesigns;
    }

    /**
     * viewDesignsを設定します。
     */
    public void setViewDesigns(Hash viewDesigns) {
        _viewDesigns = viewDesigns;
    }

    /**
     * connectionNameを取得します。
     */
    public String getConnectionName() {
        return _connectionName;
    }

    /**
     * connectionNameを設定します。
     */
    public void setConnectionName(String connectionName) {
        _connectionName = connectionName;
    }
}
