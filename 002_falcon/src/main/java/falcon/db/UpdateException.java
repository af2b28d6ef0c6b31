package falcon.db;

/**
 * DbException subtype that Modify throws when a write affects no rows. Every constructor passes
 * its arguments straight through.
 */
public class UpdateException extends DbException {

	public UpdateException(Object data, int causeNo) {
		super(data, causeNo);
	}

	public UpdateException(Throwable cause, int causeNo) {
		super(cause, causeNo);
	}

	public UpdateException(Object data, Throwable cause, int causeNo) {
		super(data, cause, causeNo);
	}
}
