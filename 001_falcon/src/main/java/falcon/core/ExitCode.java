/*
 * Evaluates the process attribute against the input. When it yields a Process, blocks until that
 * process ends and returns its exit status as an Integer; any other result, or an interrupted
 * wait, gives -1.
 */
package falcon.core;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.TagBase;

public class ExitCode extends TagBase {
	public Object execute(Object in) throws ExecuteException {
		Object obj = _process.execute(in);
		int exitCode = -1;
		if (obj instanceof Process) {
			try {
				exitCode = ((Process) obj).waitFor();
			}
			catch (InterruptedException e) {
			}
		}

		return new Integer(exitCode);
	}

	public Attribute getProcess() {
		return _process;
	}

	public void setProcess(Attribute process) {
		_process = process;
	}

	private Attribute _process;
}
