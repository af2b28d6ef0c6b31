/*
 * Statement-level error type that passes a payload or cause, plus a numeric cause code, straight
 * to ExecuteException.
 */
package falcon.statement;

import falcon.ExecuteException;

/**
 * 文のERROR共通エラー
 *
 */
public class StatementException extends ExecuteException{

    /**
     * コンストラクタ
     */
    public StatementException(Object arg0, int causeNo) {
        super(arg0, causeNo);
    }
    /**
     * コンストラクタ
     */
    public StatementException(Throwable arg0, int causeNo) {
        super(arg0, causeNo);
    }
    /**
     * コンストラクタ
     */
    public StatementException(Object arg0, Throwable arg1, int causeNo) {
        super(arg0, arg1, causeNo);
    }
}
