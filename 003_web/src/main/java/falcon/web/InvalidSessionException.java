package falcon.web;

import falcon.ExecuteException;

/**
 * <p>セッション切れを示す例外です。</p>
 * 
 */
public class InvalidSessionException extends ExecuteException
{

    /**
     * コンストラクタです。
     *
     */
    public InvalidSessionException(Object pt, int c)
    {
        // Every constructor passes its arguments straight to ExecuteException, so code and context
        // data behave as in the parent.
        super(pt,c);
    }

    /**
     * コンストラクタです。
     * @param cause 原因となる例外
     * @param code エラーコード
     */
    public InvalidSessionException(Throwable cause, int code)
    {
        super(cause, code);
    }

    /**
     * コンストラクタです。
     * @param p コンテキストデータ。
     * @param cause 原因となるThrowbale object。
     * @param code エラーコード
     */
    public InvalidSessionException(Object p, Throwable cause, int code)
    {
        super(p, cause, code);
    }
}
