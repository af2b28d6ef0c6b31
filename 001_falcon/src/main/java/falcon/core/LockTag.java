/*
 * Runs the child filters while holding a ReentrantLock looked up by _name in a static map, so
 * every LockTag with the same name excludes the others in this JVM. When _wait is false and the
 * lock is busy, the filters are skipped and the input is returned unchanged; when it is true, the
 * call blocks until the lock is free.
 */
package falcon.core;

import falcon.ExecuteException;
import falcon.Pipe;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LockTag extends Pipe {
	
	public Object execute(Object in) throws ExecuteException {
		Lock lock = null;
		// The lookup and the creation share one monitor, so two threads racing on a new name get
		// the same lock.
		synchronized (_locks) {
			lock = (Lock)_locks.get(_name);
			if (lock == null) {
				lock = new ReentrantLock();
				_locks.put(_name,lock);
			}
		}
		if (!_wait) {
			if (lock.tryLock()) {
				try {
					return executeFilter(in);
				} finally {
					lock.unlock();
				}
			}
			return in;
		} else {
			lock.lock();
			try {
				return executeFilter(in);
			} finally {
				lock.unlock();
			}
		}
	}
	
	private String _name;
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	private final static Map _locks = new HashMap();
	
	private boolean _wait;
	
	public boolean isWait() {
		return _wait;
	}
	
	public void setWait(boolean wait) {
		_wait = wait;
	}
	
}
