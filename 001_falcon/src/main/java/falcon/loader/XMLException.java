/*
 * Wraps failures from the XML layer as an ExecuteException, passing a parameter and/or a Throwable
 * and a numeric cause number straight to the superclass.
 */
package falcon.loader;

import falcon.ExecuteException;

/** XMLException は XML に対する下位層で発生する例外を上位へ伝えるための
    ラッパークラスです。
 */
public class XMLException extends ExecuteException {
    public XMLException(Object parameter, int causeNo) {
        super(parameter, causeNo);
    }

    public XMLException(Throwable throwable, int causeNo) {
        super(throwable, causeNo);
    }

    public XMLException(Object parameter, Throwable throwable, int causeNo) {
        super(parameter, throwable, causeNo);
    }
}
