/*
 * Builds a parameterized SELECT statement from a table plus an optional field list, DISTINCT flag,
 * connect clause, WHERE clause and ORDER BY. These parts are held as fields, set through the
 * constructors or the setters. write assembles them in fixed SQL order and passes the same
 * condition object to both the connect and the where parts, so one argument drives both. Each part
 * also receives the table.
 */
package falcon.sql;

import falcon.db.dialect.Dialect;

public class Select extends ExecutableSql {

    /**
     * Null means every column is selected with "*"; only the constructors taking Fields, or
     * setFields, set it.
     */
    private Fields _fields;

    public ParameterizedSql write(Dialect dialect, Object condition)
            throws SqlException {

        ParameterizedSql ps = new ParameterizedSql();

        ps.append("select ");

        if (_distinct) {
            ps.append("distinct ");
        }

        // For example, a distinct Select with no fields on a table whose writeFrom returns ORDERS
        // starts as "select distinct * from ORDERS".
        if (_fields == null) {
            ps.append("*");
        } else {
            ps.append(_fields.writeFieldList(_table));
        }

        ps.append(" from ").append(_table.writeFrom());

        // The connect fragment goes between the from and the where, and order by comes last;
        // moving these blocks moves the emitted clauses. Where.writeWhere supplies its own leading
        // " where " and throws cause 5005 when condition is neither a Map nor null.
        if (_connect != null) {
            ps.append(_connect.writeConnect(dialect, condition, _table));
        }

        if (_where != null) {
            ps.append(_where.writeWhere(condition, _table));
        }

        if (_orderBy != null) {
            ps.append(_orderBy.write(_table));
        }

        return ps;
    }

    public Select() {
        super();
    }

    public Select(Table table, boolean distinct) {
        super(table);
        _distinct = distinct;
    }

    /**
     * The condition is wrapped in a new Where so write can render it like an explicit Where.
     */
    public Select(Table table, boolean distinct, Condition condition) {
        super(table);
        _distinct = distinct;
        _where = new Where(condition);
    }

    public Select(Table table, boolean distinct, Where where) {
        super(table);
        _distinct = distinct;
        _where = where;
    }

    public Select(Table table, boolean distinct, Where where, Connect connect,
            OrderBy orderBy) {
        super(table);
        _distinct = distinct;
        _where = where;
        _connect = connect;
        _orderBy = orderBy;
    }

    public Select(Table table, boolean distinct, Fields fields, Where where,
            Connect connect, OrderBy orderBy) {
        super(table);
        _distinct = distinct;
        _where = where;
        _connect = connect;
        _orderBy = orderBy;
        _fields = fields;
    }

    public Select(Table table, boolean distinct, Fields fields) {
        super(table);
        _distinct = distinct;
        _fields = fields;
    }

    public Select(Table table, boolean distinct, Fields fields,
            Condition condition) {
        super(table);
        _distinct = distinct;
        _where = new Where(condition);
        _fields = fields;
    }

    public Select(Table table, boolean distinct, Fields fields, Where where) {
        super(table);
        _distinct = distinct;
        _where = where;
        _fields = fields;
    }

    /**
     * Stays null unless a constructor or setWhere sets it, in which case write adds no where
     * clause.
     */
    private Where _where = null;

    private Connect _connect = null;

    private OrderBy _orderBy;

    private boolean _distinct = false;

    public OrderBy getOrderBy() {
        return _orderBy;
    }

    public void setOrderBy(OrderBy by) {
        _orderBy = by;
    }

    public Connect getConnect() {
        return _connect;
    }

    public void setConnect(Connect connect) {
        _connect = connect;
    }

    public Fields getFields() {
        return _fields;
    }

    public void setFields(Fields fields) {
        _fields = fields;
    }

    public Where getWhere() {
        return _where;
    }

    public void setWhere(Where where) {
        _where = where;
    }
}
