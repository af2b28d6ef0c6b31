/*
 * Schedules this tag's child filters on the shared Falcon timer under a name, or cancels that
 * name's task. A static map guarded by _timerHashLock keeps one TimerObject per name across all
 * instances. On a non-cancel run, execute captures the current Falcon and a Context built from
 * Copy.copy of the global and local roots, then calls registTimer. Each firing builds fresh scopes
 * from that captured Context, pushes it, runs the filters with null input and pops it. With an
 * interval the task repeats at a fixed rate; without one it fires once and clears itself, so the
 * name can be scheduled again.
 */
package falcon.core;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Falcon;
import falcon.FalconThread;
import falcon.FalconUtil;
import falcon.Pipe;
import falcon.Scope;
import falcon.ThreadExitException;
import falcon.statement.Copy;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTag extends Pipe {
	
	public Object execute(Object in) throws ExecuteException {
		TimerObject timer = null;
		synchronized (_timerHashLock) {
			timer = (TimerObject)_timerHash.get(_name);
			if (timer == null) {
				timer = new TimerObject();
				_timerHash.put(_name,timer);		
			}
		}
		if (_cancel) {
			// Cancelling leaves the TimerObject in the map, so a later run with the same name
			// reuses it.
			timer.cancelTimer();
		} else {
			// The capture is refreshed on every call, even when registTimer schedules nothing
			// because a task is still pending; that pending task then runs with the newest Falcon
			// and Context, since it reads them from the TimerObject when it fires.
			timer._falcon = FalconUtil.get();
			Context context = ContextUtil.get();
			Scope global = new Scope("global","global",context.getScope("application"));
			if (context.getScope("global").getRoot() != null) {
				global.setRoot(Copy.copy(context.getScope("global").getRoot()));
			}
			Scope local = new Scope("local","local",global);
			if (context.getScope("local").getRoot() != null) {
				local.setRoot(Copy.copy(context.getScope("local").getRoot()));
			}
			timer._context = new Context(local,context);
			timer.registTimer(_delay,_interval);
		}
		return in;
	}
	
	private class TimerObject {

		private Task _task;
		
		protected Falcon _falcon;
		
		protected Context _context;
		
		protected FalconThread _thread;
		
		private Timer _timer;
		
		/**
		 * A null delay schedules nothing, and a call made while a task is pending on the current
		 * timer is ignored, so repeated runs do not stack tasks. For example, delay 1000 and
		 * interval 500 fire first after 1000 ms and then every 500 ms.
		 */
		public synchronized void registTimer(Integer delay,Integer interval) throws ExecuteException {
			// A task left on a Timer that Falcon.clearTimer has cancelled (an earlier execute) is
			// no longer pending, so the name schedules again.
			if (delay != null && (_task == null || _timer != Falcon.getTimer())) {
				_task = new Task();
				FalconUtil.get();
				Timer timer = Falcon.getTimer();
				_timer = timer;
				if (interval != null) {
					timer.scheduleAtFixedRate(_task,delay.intValue(),interval.intValue());
				} else {
					_task._once = true;
					timer.schedule(_task,delay.intValue());
				}
			}
		}
		
		/**
		 * A run already in progress is not stopped; clearing _task lets the next registTimer
		 * schedule a new task.
		 */
		public synchronized void cancelTimer() {
			if (_task != null) {
				_task.cancel();
				_task = null;
			}
		}
		
		private class Task extends TimerTask {
			private boolean _once;
			
			public void run() {
				// A one-shot task clears _task under the TimerObject lock before it runs, so a new
				// task can be scheduled during this run. The identity check keeps it from clearing
				// a newer task.
				if (_once) {
					synchronized (TimerObject.this) {
						if (_task == this) {
							_task = null;
						}
					}
				}
				try {
					FalconUtil.set(_falcon);
					Scope global = new Scope("global","global",_context.getScope("application"));
					if (_context.getScope("global").getRoot() != null) {
						global.setRoot(Copy.copy(_context.getScope("global").getRoot()));
					}
					Scope local = new Scope("local","local",global);
					if (_context.getScope("local").getRoot() != null) {
						local.setRoot(Copy.copy(_context.getScope("local").getRoot()));
					}
					Context context = new Context(local,_context);
					try {
						ContextUtil.push(context);
						try {
							executeFilter(null);
						} catch (ThreadExitException e) {
							//Threadによる終了は無視
						}
					} finally {
						ContextUtil.pop();
					}
		        } catch (ExecuteException e) {
		        	e.printStackTrace();
		        } catch (Throwable t) {
		        	// Other throwables are printed as well, so a failing script does not end the
		        	// timer thread that other tasks share.
		        	t.printStackTrace();
		        }
			}
		}
	}
	
	/**
	 * Entries are never removed, so each name that has been used keeps its TimerObject.
	 */
	private static Map _timerHash = new HashMap();
	
	private static byte[] _timerHashLock = new byte[0];
	
	private String _name;
	
	private Integer _delay;
	
	private Integer _interval;
	
	private boolean _cancel;
	
	public boolean isCancel() {
		return _cancel;
	}
	
	public void setCancel(boolean cancel) {
		_cancel = cancel;
	}
	
	public Integer getDelay() {
		return _delay;
	}
	
	public void setDelay(Integer delay) {
		_delay = delay;
	}
	
	public Integer getInterval() {
		return _interval;
	}
	
	public void setInterval(Integer interval) {
		_interval = interval;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
}
