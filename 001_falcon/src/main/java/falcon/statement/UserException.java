/*
 * A StatementException subtype whose three constructors pass their arguments straight to the
 * parent, so callers can catch it separately.
 */
package falcon.statement;

public class UserException extends StatementException {

    public UserException(final Object detail, final int causeNo) {
        super(detail, causeNo);
    }

    public UserException(final Throwable cause, final int causeNo) {
        super(cause, causeNo);
    }

    public UserException(final Object detail, final Throwable cause, final int causeNo) {
        super(detail, cause, causeNo);
    }
}
