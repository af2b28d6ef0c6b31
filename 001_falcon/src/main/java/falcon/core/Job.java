/*
 * Schedules named recurring jobs from a Calendar whose set fields form a time pattern. execute
 * either cancels a job by name or registers it once with a snapshot of the current context, and it
 * ensures one shared Scheduler polls on the Falcon timer. Each poll asks every registered job for
 * its next fire time. When that time is at most 30 seconds away, the poll puts a one-shot Task on
 * the timer that runs the filters in a fresh copy of the snapshot. The static job map is read and
 * changed only under _jobHashLock.
 */
package falcon.core;

import falcon.Attribute;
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

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Job extends Pipe {
	public Object execute(Object in) throws ExecuteException {
		// Cancelling removes the name, so later polls skip it, and cancels any pending Task; it
		// does not stop a run that is already executing.
		if (_cancel) {
			synchronized (_jobHashLock) {
				JobObject jobObject = (JobObject) _jobHash.remove(_name);
				if (jobObject != null && jobObject._task != null)
					jobObject._task.cancel();
			}
		}
		else {
			synchronized (_jobHashLock) {
				JobObject jobObject = (JobObject) _jobHash.get(_name);
				// A name already registered is kept as it is, so executing again with another
				// schedule does not replace it.
				if (jobObject == null) {
					Calendar each = null;
					if (_each != null) {
						Object obj = _each.execute(in);
						if (obj instanceof Calendar)
							each = (Calendar) obj;
					}

					// When each is missing or does not evaluate to a Calendar, nothing is
					// registered, though the scheduler below is still set up.
					if (each != null) {
						jobObject = new JobObject();
						jobObject._falcon = FalconUtil.get();

						Context context = ContextUtil.get();
						// The scope roots are copied now, so later changes to the caller's global
						// or local data do not reach the job.
						Scope globalScope = new Scope("global", "global", context.getScope("application"));
						if (context.getScope("global").getRoot() != null)
							globalScope.setRoot(Copy.copy(context.getScope("global").getRoot()));
						Scope localScope = new Scope("local", "local", globalScope);
						if (context.getScope("local").getRoot() != null)
							localScope.setRoot(Copy.copy(context.getScope("local").getRoot()));
						jobObject._context = new Context(localScope, context);

						jobObject._each = each;

						_jobHash.put(_name, jobObject);
					}
				}

				// A single scheduler for the whole process, created lazily under the lock, and again
				// when Falcon.clearTimer has cancelled the Timer it ran on. It polls every 30
				// seconds, starting immediately.
				if (_scheduler == null || _schedulerTimer != Falcon.getTimer()) {
					_scheduler = new Scheduler();
					Timer timer = FalconUtil.get().getTimer();
					_schedulerTimer = timer;
					timer.scheduleAtFixedRate(_scheduler, 0, 30 * 1000);
				}
			}
		}
		return in;
	}

	private class Scheduler extends TimerTask {
		public void run() {
			synchronized (_jobHashLock) {
				for (Iterator iterator = _jobHash.keySet().iterator(); iterator.hasNext();) {
					Object key = iterator.next();
					JobObject jobObject = (JobObject) _jobHash.get(key);
					jobObject.schedule();
				}
			}
		}
	}

	private class JobObject {
		private class Task extends TimerTask {
			public void run() {
				try {
					FalconUtil.set(_falcon);

					// Each run builds new scopes from copies of the snapshot, so changes made by
					// one run are not seen by the next.
					Scope globalScope = new Scope("global", "global", _context.getScope("application"));
					if (_context.getScope("global").getRoot() != null)
						globalScope.setRoot(Copy.copy(_context.getScope("global").getRoot()));
					Scope localScope = new Scope("local", "local", globalScope);
					if (_context.getScope("local").getRoot() != null)
						localScope.setRoot(Copy.copy(_context.getScope("local").getRoot()));
					Context context = new Context(localScope, _context);

					try {
						ContextUtil.push(context);
						try {
							executeFilter(null);
						}
						catch (ThreadExitException e) {
						}
					}
					finally {
						ContextUtil.pop();
					}
				}
				catch (ExecuteException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Builds the next fire time from the current clock. It takes each set field from the
		 * pattern and rolls a larger unit forward when the result is already past. Example: with
		 * only MINUTE set to 15 at 10:40, this gives 10:15:00, which is past, so an hour is added
		 * for 11:15:00.
		 */
		public Date getNext() {
			Calendar cal = (Calendar) _each.clone();

			boolean month = cal.isSet(Calendar.MONTH);
			boolean week = cal.isSet(Calendar.DAY_OF_WEEK);
			boolean day = cal.isSet(Calendar.DATE);
			boolean hour = cal.isSet(Calendar.HOUR_OF_DAY);
			boolean minute = cal.isSet(Calendar.MINUTE);
			boolean second = cal.isSet(Calendar.SECOND);

			GregorianCalendar now = new GregorianCalendar();
			GregorianCalendar cal2 = new GregorianCalendar();

			if (second)
				cal2.set(Calendar.SECOND, cal.get(Calendar.SECOND));
			else
				cal2.set(Calendar.SECOND, 0);

			if (minute)
				cal2.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
			else if (hour || day || week || month)
				cal2.set(Calendar.MINUTE, 0);
			else {
				if (cal2.before(now))
					cal2.add(Calendar.MINUTE, 1);
			}

			if (hour)
				cal2.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			else if (day || week || month)
				cal2.set(Calendar.HOUR_OF_DAY, 0);
			else if (minute) {
				if (cal2.before(now))
					cal2.add(Calendar.HOUR_OF_DAY, 1);
			}

			if (day)
				cal2.set(Calendar.DATE, cal.get(Calendar.DATE));
			else if (month)
				cal2.set(Calendar.DATE, 1);
			else if (hour) {
				if (cal2.before(now))
					cal2.add(Calendar.DATE, 1);
			}

			if (week) {
				// The get makes the calendar compute its fields before DAY_OF_WEEK is set; if that
				// weekday falls in the past, a week is added.
				cal2.get(Calendar.DAY_OF_WEEK);
				cal2.set(Calendar.DAY_OF_WEEK, cal.get(Calendar.DAY_OF_WEEK));
				if (cal2.before(now))
					cal2.add(Calendar.DATE, 7);
			}

			if (month) {
				cal2.set(Calendar.MONTH, cal.get(Calendar.MONTH));
				if (cal2.before(now))
					cal2.add(Calendar.YEAR, 1);
			}
			else if (!week && day) {
				if (cal2.before(now))
					cal2.add(Calendar.MONTH, 1);
			}

			return cal2.getTime();
		}

		/**
		 * Returns the milliseconds until the next fire time when that is at most 30 seconds away,
		 * matching the poll period, and -1 otherwise. For example, 12 seconds ahead gives 12000
		 * and five minutes ahead gives -1.
		 */
		public long checkInterval() {
			Date next = getNext();
			Date now = new Date();

			long interval = next.getTime() - now.getTime();

			if (interval <= 30 * 1000)
				return interval;
			else
				return -1;
		}

		/**
		 * Replaces any earlier Task for this job with a new one-shot Task delayed by the interval;
		 * a negative interval leaves the job for a later poll.
		 */
		public void schedule() {
			long interval = checkInterval();

			if (interval >= 0) {
				try {
					if (_task != null) {
						_task.cancel();
						_task = null;
					}

					_task = new Task();
					Timer timer = FalconUtil.get().getTimer();
					timer.schedule(_task, interval);
				}
				catch (ExecuteException e) {
				}
			}
		}

		protected Falcon _falcon;
		protected Calendar _each = null;
		protected Task _task = null;
		protected Context _context;
		protected FalconThread _thread;
	}

	/**
	 * Static, so it is shared by all Job instances and keyed by job name.
	 */
	private static Map _jobHash = new HashMap();
	private static byte[] _jobHashLock = new byte[0];
	private static Scheduler _scheduler = null;
	private static Timer _schedulerTimer = null;

	public boolean isCancel() {
		return _cancel;
	}

	public void setCancel(boolean cancel) {
		_cancel = cancel;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public Attribute getEach() {
		return _each;
	}

	public void setEach(Attribute each) {
		_each = each;
	}

	private String _name;
	private boolean _cancel;
	private Attribute _each;
}
