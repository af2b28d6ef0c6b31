/*
 * Evaluates _process and destroys the result if it is a Process, such as one stored through
 * SystemCommand's process attribute. It always returns null, and any other value is ignored.
 */
package falcon.core;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.TagBase;

public class Terminate extends TagBase {
	
	public Object execute(Object in) throws ExecuteException {
		Object obj = _process.execute(in);
		if (obj instanceof Process) {
			((Process)obj).destroy();
		}
		return null;
	}
	
	private Attribute _process;
	
	public Attribute getProcess() {
		return _process;
	}
	
	public void setProcess(Attribute process) {
		_process = process;
	}
}
