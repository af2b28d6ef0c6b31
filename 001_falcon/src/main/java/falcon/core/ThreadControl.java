/*
 * Applies the lifecycle call named by _method to a FalconThread taken from _thread, or from the
 * input when _thread is unset. The recognized names are suspend, resume, stop, start and join. An
 * unknown or null name, or a target that is not a FalconThread, does nothing. For start, _in, if
 * set, transforms the value passed to the thread, and that transformed value is also what execute
 * returns.
 */
package falcon.core;

import falcon.Attribute;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.FalconThread;
import falcon.TagBase;

public class ThreadControl extends TagBase {
	
	public Object execute(Object in) throws ExecuteException {
		Object falconThread = in;
		if (_thread != null) {
			falconThread = _thread.execute(in);
		}
		if (falconThread instanceof FalconThread) {
			if (("suspend").equals(_method)) {
				((FalconThread)falconThread).suspend();
			} else if (("resume").equals(_method)) {
				((FalconThread)falconThread).resume();
			} else if (("stop").equals(_method)) {
				((FalconThread)falconThread).stop();
			} else if (("start").equals(_method)) {
				ContextUtil.get();
				if (getIn() != null) {
					in = getIn().execute(in);
				}
				((FalconThread)falconThread).start(in);
			} else if (("join").equals(_method)) {
				((FalconThread)falconThread).join();
			}
		}
		return in;
	}
	
	private String _method;
	
	public String getMethod() {
		return _method;
	}
	
	public void setMethod(String method) {
		_method = method;
	}
	
	private Attribute _thread;
	
	public Attribute getThread() {
		return _thread;
	}
	
	public void setThread(Attribute thread) {
		_thread = thread;
	}
	
	private Attribute _in;
	
	public Attribute getIn() {
		return _in;
	}
	
	public void setIn(Attribute in) {
		_in = in;
	}
}
