/*
 * Creates a FalconThread whose work is to run this tag's child filters, and returns it so a script
 * can keep it for ThreadControl. _in, if set, first replaces the input. _pool is used only when it
 * evaluates to an Integer and is null otherwise. Priority, pool and the single flag are set before
 * any start. The thread starts with the input only when _start is true; otherwise it waits for a
 * later start call.
 */
package falcon.core;

import falcon.Attribute;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.FalconThread;
import falcon.Pipe;

public class ThreadTag extends Pipe {
	
	public Object execute(Object in) throws ExecuteException {
		ContextUtil.get();
		if (getIn() != null) {
			in = getIn().execute(in);
		}
		
		Integer pool = null;
		if (_pool != null) {
			Object o = _pool.execute(in);
			if (o instanceof Integer) {
				pool = (Integer)o;
			}
		}
		FalconThread falconThread = new PipelineThread();
		falconThread.setPriority(_priority);
		falconThread.setPool(pool);
		falconThread.setSingle(_single);
		if (_start) {
			falconThread.start(in);
		}
		return falconThread;
	}
	
	private class PipelineThread extends FalconThread {
		public Object execute(Object in) throws ExecuteException {
			executeFilter(in);
			// The filters' result is discarded, so the thread's work yields null.
			return null;
		}
	}
	
	private Attribute _in;
	
	public Attribute getIn() {
		return _in;
	}
	
	public void setIn(Attribute in) {
		_in = in;
	}
	
	private boolean _start;
	
	public boolean isStart() {
		return _start;
	}
	
	public void setStart(boolean start) {
		_start = start;
	}
	
	private boolean _single;
	
	public boolean isSingle() {
		return _single;
	}
	
	public void setSingle(boolean single) {
		_single = single;
	}
	
	private Integer _priority;
	
	public Integer getPriority() {
		return _priority;
	}
	
	public void setPriority(Integer priority) {
		_priority = priority;
	}
	
	private Attribute _pool;
	
	public Attribute getPool() {
		return _pool;
	}
	
	public void setPool(Attribute pool) {
		_pool = pool;
	}
	
}
