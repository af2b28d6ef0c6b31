package falcon;

/**
 * スレッド実行の終了を指す例外 .
 */
public class ThreadExitException extends ExecuteException {
    /**
     * 新しい ThreadExitException を作成する .
     * 
     * @param parameter
     *            例外発生時のパラメータ
     * @param causeNo
     *            原因番号
     */
    public ThreadExitException(Object parameter, int causeNo) {
        // This is an ExecuteException, so a handler for ExecuteException also catches it. Code
        // that must let it pass has to catch it first.
        super(parameter, causeNo);
    }

    /**
     * 新しい ThreadExitException を作成する .
     * 
     * @param throwable
     *            例外発生時のThrowable
     * @param causeNo
     *            原因番号
     */
    public ThreadExitException(Throwable throwable, int causeNo) {
        super(throwable, causeNo);
    }

    /**
     * 新しい ThreadExitException を作成する .
     * 
     * @param parameter
     *            例外発生時のパラメータ
     * @param throwable
     *            例外発生時のThrowable
     * @param causeNo
     *            原因番号
     */
    public ThreadExitException(Object parameter, Throwable throwable,
            int causeNo) {
        super(parameter, throwable, causeNo);
    }
}
