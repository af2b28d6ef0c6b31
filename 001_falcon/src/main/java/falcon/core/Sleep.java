/*
 * Pauses the current thread for _msec milliseconds and returns the input. An interrupt ends the
 * pause early, and the thread's interrupt flag is set again.
 */
package falcon.core;

import falcon.ExecuteException;
import falcon.TagBase;

public class Sleep extends TagBase {
	
	public Object execute(Object in) throws ExecuteException {
		try {
			Thread.sleep(_msec);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return in;
	}
	
	private int _msec;
	
	public int getMsec() {
		return _msec;
	}
	
	public void setMsec(int msec) {
		_msec = msec;
	}
}
