/*
 * Evaluates the exit code attribute against the input as an int, passing 0 as the default, and
 * ends the running JVM with that status.
 */
package falcon.core;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

public class Exit extends TagBase {
	public Object execute(Object in) throws ExecuteException {
		int exitCode = AttributeUtil.executeInt(_exitCode, in, 0);
		System.exit(exitCode);
		return null;
	}

	public Attribute getExitCode() {
		return _exitCode;
	}

	public void setExitCode(Attribute exitCode) {
		_exitCode = exitCode;
	}

	private Attribute _exitCode;
}
