/*
 * Database exception that passes a parameter, a cause or both to ExecuteException, together with a
 * numeric cause number.
 */
package falcon.db;

import falcon.ExecuteException;

/**
 * データベースに関わる例外処理を行うクラス
 */
public class DbException extends ExecuteException {
    public DbException(Object parameter, int causeNo) {
        super(parameter, causeNo);
    }

    public DbException(Throwable cause, int causeNo) {
        super(cause, causeNo);
    }

    public DbException(Object parameter, Throwable cause, int causeNo) {
        super(parameter, cause, causeNo);
    }
}
