/*
 * Wraps a Condition and renders it as a WHERE clause for a table, handing the caller's condition
 * values on to it.
 */
package falcon.sql;

import java.util.Map;

public class Where implements Clause {

    public Where(Condition condition) {
        _condition = condition;
    }

    private Condition _condition;

    /**
     * Only a Map or null is accepted, and either is passed to the condition; any other type fails
     * with cause 5005. The " where " prefix and the condition text are emitted only when the
     * condition returns non-empty SQL. Otherwise the result is empty, so callers can append it
     * unconditionally.
     */
    public ParameterizedSql writeWhere(Object condition, Table table)
            throws SqlException {

        ParameterizedSql ps = new ParameterizedSql();

        if (condition instanceof Map) {

            ParameterizedSql wherePs = _condition.write((Map) condition, table);

            if (wherePs != null && !"".equals(wherePs.getSql())) {
                ps.append(" where ").append(wherePs);
            }
        } else if (condition == null) {

            ParameterizedSql wherePs = _condition.write(null, table);

            if (wherePs != null && !"".equals(wherePs.getSql())) {
                ps.append(" where ").append(wherePs);
            }
        } else {
            throw new SqlException(condition, 5005);
        }

        return ps;
    }

    public Condition getCondition() {
        return _condition;
    }

    public void setCondition(Condition condition) {
        _condition = condition;
    }
}
