package falcon.web;

/**
 * <p>
 * イベント処理で発生する例外クラス。
 * </p>
 */
public class EventException extends WidgetException {

    /**
     * 例外を生成する。
     *
     * @param msg メッセージ
     * @param cause 要因番号
     */
    public EventException(String msg, int cause) {
        super(msg, cause);
    }

    /**
     * 例外を生成する。
     *
     * @param cause 要因
     * @param causeno 要因番号
     */
    public EventException(Throwable cause, int causeno) {
        super(cause, causeno);
    }

    /**
     * 例外を生成する。
     *
     * @param msg メッセージ
     * @param cause 要因
     * @param causeno 要因番号
     */
    public EventException(String msg, Throwable cause, int causeno) {
        super(msg, cause, causeno);
    }

}
