/*
 * When executed, records the configured cause number and message through ErrorUtil.setError and
 * returns null, so nothing is passed on as output.
 */
package falcon.core;

import falcon.ErrorUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

public class Error extends TagBase implements Executable {
	public Object execute(Object in) throws ExecuteException {
		ErrorUtil.setError(_causeNo, _message);
		return null;
	}

	public int getCauseNo() {
		return _causeNo;
	}

	public String getMessage() {
		return _message;
	}

	public void setCauseNo(int causeNo) {
		_causeNo = causeNo;
	}

	public void setMessage(String message) {
		_message = message;
	}

	private int _causeNo;
	private String _message;
}
