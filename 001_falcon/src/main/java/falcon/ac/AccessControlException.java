package falcon.ac;

import falcon.ExecuteException;

/**
 * アクセス制御のエラーを表す例外 .
 */
public class AccessControlException extends ExecuteException {
    /**
     * 新しい AccessControlException を作成する .
     * 
     * @param parameter
     *            例外発生時のパラメータ
     * @param causeNo
     *            原因番号
     */
    public AccessControlException(Object parameter, int causeNo) {
        // This is an ExecuteException, so a handler for ExecuteException also catches it unless an
        // earlier catch clause handles this type.
        super(parameter, causeNo);
    }

    /**
     * 新しい AccessControlException を作成する .
     * 
     * @param throwable
     *            例外発生時のThrowable
     * @param causeNo
     *            原因番号
     */
    public AccessControlException(Throwable throwable, int causeNo) {
        super(throwable, causeNo);
    }

    /**
     * 新しい AccessControlException を作成する .
     * 
     * @param parameter
     *            例外発生時のパラメータ
     * @param throwable
     *            例外発生時のThrowable
     * @param causeNo
     *            原因番号
     */
    public AccessControlException(Object parameter, Throwable throwable,
            int causeNo) {
        super(parameter, throwable, causeNo);
    }

}
