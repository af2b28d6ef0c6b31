/*
 * Wraps one JDBC connection and one Dialect for a DbConnection definition, both obtained lazily on
 * first use. It turns statement objects into SQL that is run through QueryUtil: queries are paged
 * by the dialect's limit, and count variants wrap the query in an outer count. The metadata
 * methods read columns and primary keys; Db uses them to discover live tables and views. The
 * connection is reused across calls until commit, rollback or close releases it and resets the
 * field, so the next call obtains a new one.
 */
package falcon.db;

import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.db.dialect.Dialect;
import falcon.db.dialect.DialectFactory;
import falcon.sql.AlterTable;
import falcon.sql.Column;
import falcon.sql.CreateIndex;
import falcon.sql.CreateTable;
import falcon.sql.CreateView;
import falcon.sql.Delete;
import falcon.sql.DropIndex;
import falcon.sql.DropTable;
import falcon.sql.DropView;
import falcon.sql.Insert;
import falcon.sql.ParameterizedSql;
import falcon.sql.Select;
import falcon.sql.Update;
import falcon.statement.Hash;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * DBアクセスコンテキスト
 */
public class DbContext {
    /**
     * Null until the first getConnection, and again after commit, rollback or close.
     */
    private Connection _connection;
    private DbConnection _dbConnection;
    private Dialect _dialect;

    /**
     * コンテキスト生成
     */
    public DbContext(DbConnection dbConnection) throws DbException {
        _dbConnection = dbConnection;
    }

    /**
     * Passing no bean class makes each row come back as a map.
     */
    public List execute(Select select, Object condition, int offset, int limit) throws DbException {
        return execute(select, null, condition, offset, limit);
    }

    public List execute(Select select, Class mapClass, Object condition, int offset, int limit)
            throws DbException {
        ParameterizedSql sps = select.write(getDialect(), condition);
        // The dialect rewrites the parameterized SQL to apply offset and limit.
        sps = getDialect().limit(sps, offset, limit);
        if (mapClass == null) {
            return QueryUtil.queryMapList(getConnection(), getDialect(), sps.getSql(), sps
                    .getParameter().toArray(), sps.getType().toArray());
        } else {
            return QueryUtil.queryBeanList(getConnection(), getDialect(), sps.getSql(), mapClass,
                    sps.getParameter().toArray(), sps.getType().toArray());
        }
    }

    /**
     * "select a from t where x=?" becomes "select count(*) as C from (select a from t where x=?)
     * target", which returns a single row with the count under C.
     */
    public List executeCount(Select select, Object condition) throws DbException {
        try {
            ParameterizedSql sps = select.write(getDialect(), condition);
            ParameterizedSql cps = new ParameterizedSql();
            cps.append("select count(*) as C from (").append(sps).append(") target");
            return QueryUtil.queryMapList(getConnection(), getDialect(), cps.getSql(), cps
                    .getParameter().toArray(), cps.getType().toArray());
        } catch (ExecuteException e) {
            throw new DbException(e, 6029);
        }
    }

    public List execute(Query query, Object condition, int offset, int limit) throws DbException {
        return execute(query, null, condition, offset, limit);
    }

    /**
     * Same paging as the Select variant, but SQL comes from query.write, and its ExecuteException
     * is rethrown as DbException 6029.
     */
    public List execute(Query query, Class mapClass, Object condition, int offset, int limit)
            throws DbException {
        try {
            ParameterizedSql sps = query.write(condition);
            sps = getDialect().limit(sps, offset, limit);
            if (mapClass == null) {
                return QueryUtil.queryMapList(getConnection(), getDialect(), sps.getSql(), sps
                        .getParameter().toArray(), sps.getType().toArray());
            } else {
                return QueryUtil.queryBeanList(getConnection(), getDialect(), sps.getSql(),
                        mapClass, sps.getParameter().toArray(), sps.getType().toArray());
            }
        } catch (ExecuteException e) {
            throw new DbException(e, 6029);
        }
    }

    public List executeCount(Query query, Object condition) throws DbException {
        try {
            ParameterizedSql sps = query.write(condition);
            ParameterizedSql cps = new ParameterizedSql();
            cps.append("select count(*) as C from (").append(sps).append(") target");
            return QueryUtil.queryMapList(getConnection(), getDialect(), cps.getSql(), cps
                    .getParameter().toArray(), cps.getType().toArray());
        } catch (ExecuteException e) {
            throw new DbException(e, 6029);
        }
    }

    /**
     * Raw SQL carries no parameters; only the dialect's paging is added.
     */
    public List execute(String sql, int offset, int limit) throws DbException {
        ParameterizedSql sps = new ParameterizedSql(sql);
        sps = getDialect().limit(sps, offset, limit);
        return QueryUtil.queryMapList(getConnection(), getDialect(), sps.getSql(), sps
                .getParameter().toArray(), sps.getType().toArray());
    }

    public int execute(Update update, Object data) throws DbException {
        return execute(update, data, null);
    }

    /**
     * A null condition is allowed; the two-argument overload passes one.
     */
    public int execute(Update update, Object data, Map condition) throws DbException {
        ParameterizedSql ups = update.write(data, condition);
        return QueryUtil.update(getConnection(), getDialect(), ups.getSql(), ups.getParameter()
                .toArray(), ups.getType().toArray());
    }

    public int execute(Delete delete) throws DbException {
        return execute(delete, null);
    }

    public int execute(Delete delete, Map condition) throws DbException {
        ParameterizedSql dps = delete.write(condition);
        return QueryUtil.update(getConnection(), getDialect(), dps.getSql(), dps.getParameter()
                .toArray(), dps.getType().toArray());
    }

    public int execute(Insert insert, Object data) throws DbException {
        ParameterizedSql ips = insert.write(data);
        return QueryUtil.update(getConnection(), getDialect(), ips.getSql(), ips.getParameter()
                .toArray(), ips.getType().toArray());
    }

    /**
     * Always returns true; any failure surfaces as a DbException from QueryUtil.
     */
    public boolean execute(CreateTable createTable) throws DbException {
        QueryUtil.update(getConnection(), getDialect(), createTable.write(getDialect()), null, null);
        return true;
    }

    /**
     * create builds up to three SQL strings, and each non-empty one runs in the order drop, add,
     * modify. For example, if only add is non-empty, one statement runs and the method returns
     * true; if all three are empty, nothing runs and it returns false.
     */
    public boolean execute(AlterTable alterTable) throws DbException {
        boolean alterd = false;
        alterTable.create(getDialect());
        if (alterTable.getDrop() != null && !"".equals(alterTable.getDrop())) {
            QueryUtil.update(getConnection(), getDialect(), alterTable.getDrop(), null, null);
            alterd = true;
        }
        if (alterTable.getAdd() != null && !"".equals(alterTable.getAdd())) {
            QueryUtil.update(getConnection(), getDialect(), alterTable.getAdd(), null, null);
            alterd = true;
        }
        if (alterTable.getModify() != null && !"".equals(alterTable.getModify())) {
            QueryUtil.update(getConnection(), getDialect(), alterTable.getModify(), null, null);
            alterd = true;
        }
        return alterd;
    }

    public boolean execute(DropTable dropTable) throws DbException {
        ParameterizedSql ps = dropTable.write();
        // The dialect may rewrite the generated DROP TABLE SQL before it runs.
        ps = getDialect().dropTable(ps);
        QueryUtil.update(getConnection(), getDialect(), ps.getSql(), null, null);
        return true;
    }

    public boolean execute(CreateIndex createIndex) throws DbException {
        QueryUtil.update(getConnection(), getDialect(), createIndex.write(), null, null);
        return true;
    }

    public boolean execute(DropIndex dropIndex) throws DbException {
        QueryUtil.update(getConnection(), getDialect(), dropIndex.write(), null, null);
        return true;
    }

    public boolean execute(CreateView createView) throws DbException {
        QueryUtil.update(getConnection(), getDialect(), createView.write(), null, null);
        return true;
    }

    public boolean execute(DropView dropView) throws DbException {
        QueryUtil.update(getConnection(), getDialect(), dropView.write(), null, null);
        return true;
    }

    public int execute(String sql) throws DbException {
        return QueryUtil.update(getConnection(), getDialect(), sql, null, null);
    }

    /**
     * 指定されたテーブルからカラムデータ情報を取得する
     */
    public Hash getColumnMetaData(String table) throws DbException {
        // Throws 6011 when the table is not found, which is how callers in Db detect
        // that a table does not exist. SQL errors become 6019.
        try {
            Hash columns = null;
            // meta data
            DatabaseMetaData metadata;
            metadata = getConnection().getMetaData();
            Dialect dialect = getDialect();
            // schema name
            String schemaName = getTableSchema(dialect, metadata, table);
            // A null schema means getTableSchema found no table. An empty schema is passed on as
            // null so that JDBC does not narrow getColumns by schema.
            if (schemaName != null) {
                columns = getColumnMetaData(dialect, metadata, "".equals(schemaName) ? null
                        : schemaName, table);
            }
            // exception
            if (columns == null) {
                throw new DbException(table, 6011);
            }
            return columns;
        } catch (SQLException e) {
            throw new DbException(table, e, 6019);
        }
    }

    /**
     * スキーマの名前を取得する
     * 
     * @param table
     * @return スキーマ名、テーブルがなければnull
     */
    public String getTableSchema(Dialect dialect, DatabaseMetaData metadata, String table)
            throws DbException {
        try {
            ResultSet resultSet = null;
            try {
                // Null catalog and schema patterns search everywhere, and null types matches every
                // table type, views included. Only the first matching row is used.
                resultSet = metadata.getTables(null, null, dialect.getTableNameForMetaData(table),
                        null);
                if (resultSet.next()) {
                    String tableSchem = resultSet.getString("TABLE_SCHEM");
                    return tableSchem != null ? tableSchem : "";
                } else {
                    // テーブルがない
                    return null;
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
            }
        } catch (SQLException e) {
            throw new DbException(table, e, 6019);
        }
    }

    /**
     * カラム情報を取得する
     * 
     * @param table
     * @param schema
     * @return カラム名をキーとしたカラム情報
     */
    public Hash getColumnMetaData(Dialect dialect, DatabaseMetaData metadata, String schema,
            String table) throws DbException {
        try {
            // Keys are the names of the Column objects built by the dialect.
            Hash columns = new Hash();
            ResultSet resultSetColumns = null;
            try {
                resultSetColumns = metadata.getColumns(null, schema, dialect
                        .getTableNameForMetaData(table), null);
                while (resultSetColumns.next()) {
                    // Column names are lowercased, so lookups in the returned map must use
                    // lowercase names.
                    String name = resultSetColumns.getString("COLUMN_NAME").toLowerCase();
                    String type = resultSetColumns.getString("TYPE_NAME");
                    int size = resultSetColumns.getInt("COLUMN_SIZE");
                    String defaultValue = resultSetColumns.getString("COLUMN_DEF");
                    int nullable = resultSetColumns.getInt("NULLABLE");
                    Column column = dialect.metaToColumn(name, type, size, defaultValue, nullable);
                    columns.put(column.getName(), column);
                }
            } finally {
                if (resultSetColumns != null) {
                    resultSetColumns.close();
                }
            }
            // プライマリキーの処理
            ResultSet resultSet = null;
            try {
                // The primary-key lookup uses the same schema and dialect-adjusted table name as
                // getColumns.
                resultSet = metadata.getPrimaryKeys(null, schema, dialect
                        .getTableNameForMetaData(table));
                // Key column names are lowercased to match the keys built in the loop above.
                while (resultSet.next()) {
                    String name = resultSet.getString("COLUMN_NAME").toLowerCase();
                    ((Column) columns.get(name)).setPrimaryKey(true);
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
            }
            return columns;
        } catch (SQLException e) {
            throw new DbException(table, e, 6019);
        }
    }

    /**
     * connection を取得します。
     * 
     * @return connection
     */
    public Connection getConnection() throws DbException {
        // Obtained by name from ConnectionUtil and kept until commit, rollback or close.
        if (_connection == null) {
            _connection = ConnectionUtil.getConnection(_dbConnection.getName());
        }
        return _connection;
    }

    /**
     * コミットしてコネクションを解放
     * 
     * @throws DbException
     */
    public void commit() throws DbException {
        // The connection is closed after committing, so each transaction ends by releasing it.
        // With no connection, nothing is committed and only a log line is written.
        if (_connection != null) {
            try {
                LogUtil.log("####TRANSACTION COMMIT", "DB", "INFO");
                _connection.commit();
                _connection.close();
                _connection = null;
            } catch (SQLException e) {
                // If commit or close throws, _connection keeps its old value.
                throw new DbException(e, 6030);
            }
        } else {
            LogUtil.log("####CONNECTION IS NULL(COMMIT)", "DB", "INFO");
        }
    }

    /**
     * ロールバックしてコネクションを解放
     * 
     * @throws DbException
     */
    public void rollback() throws DbException {
        // Mirrors commit: it rolls back, closes and resets the field, or only logs when no
        // connection exists.
        if (_connection != null) {
            try {
                LogUtil.log("####TRANSACTION ROLLBACK", "DB", "INFO");
                _connection.rollback();
                _connection.close();
                _connection = null;
            } catch (SQLException e) {
                throw new DbException(e, 6031);
            }
        } else {
            LogUtil.log("####CONNECTION IS NULL(ROLLBACK)", "DB", "INFO");
        }
    }

    /**
     * コネクション解放
     * 
     * @throws DbException
     */
    public void close() throws DbException {
        // Releases the connection without an explicit commit or rollback.
        if (_connection != null) {
            try {
                LogUtil.log("####CONNECTION CLOSED", "DB", "INFO");
                _connection.close();
                _connection = null;
            } catch (SQLException e) {
                throw new DbException(e, 6032);
            }
        }
    }

    /**
     * dbConnectionを取得します。
     * 
     * @return dbConnection
     */
    public DbConnection getDbConnection() {
        return _dbConnection;
    }

    /**
     * dbConnectionを設定します。
     * 
     * @param dbConnection
     */
    public void setDbConnection(DbConnection dbConnection) {
        _dbConnection = dbConnection;
    }

    /**
     * Chosen from the driver string on first use. setDbConnection afterwards does not reset
     * _dialect or _connection.
     */
    private Dialect getDialect() throws DbException {
        if (_dialect == null) {
            _dialect = DialectFactory.factory(_dbConnection.getDriver());
        }
        return _dialect;
    }
}
