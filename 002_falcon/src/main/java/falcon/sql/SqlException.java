/*
 * Database exception carrying an int cause number; in these files 5003 marks an unknown field
 * column, 5005 a bad condition type and 6028 a failed bean property read.
 */
package falcon.sql;

import falcon.db.DbException;

public class SqlException extends DbException {

    public SqlException(Object arg0, int causeNo) {
        super(arg0, causeNo);
    }

    public SqlException(Throwable arg0, int causeNo) {
        super(arg0, causeNo);
    }

    public SqlException(Object arg0, Throwable arg1, int causeNo) {
        super(arg0, arg1, causeNo);
    }
}
