/*
 * Abstract TagBase whose execute runs on another thread. It shares the caller's application scope
 * and passes the global and local roots through Copy.copy into new scopes. start either creates a
 * dedicated thread, in single mode or when no pool size is set, or submits to one static pool
 * shared by every instance. The running script cooperates by calling checkStatus, which turns the
 * stop flags into a ThreadExitException that exec swallows. stopThreadPool flags queued executors
 * and shuts the pool down; Falcon's execute methods call it when they finish.
 */
package falcon;

import falcon.statement.Copy;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * テンプレート実行クラスの定義<br>
 * FalconThreadを利用したits文章ロケーションを指定して実行する。
 */
public abstract class FalconThread extends TagBase {

	/**
	 * スクリプト実行スレッド<br>
	 * Executabledのexecuteを別スレッドで実行する。
	 */
	public class Executor implements Runnable {
		/**
		 * These fields are filled in by start before the executor is handed to a thread;
		 * startNoThread leaves them unset.
		 */
		protected Object  _in;
		protected Falcon  _falcon;
		protected Context  _context;
		protected FalconThread _thread;

		public class FalconUncaughtExceptionHandler implements
				Thread.UncaughtExceptionHandler {
			/**
			 * Only OutOfMemoryError is handled. It prints the error, runs application:/outOfMemory
			 * if it exists, and always exits with status 255 through finally. Other throwables
			 * pass through this handler without action.
			 */
			public void uncaughtException(Thread t, Throwable e) {
				if (e instanceof OutOfMemoryError) {
					try {
						e.printStackTrace();
						System.out
								.println("Program terminated by out of memory.");
						Scope application = _context.getScope("application");
						try {
							_falcon.executeIfExist(null, application,
									"application:/outOfMemory");
						} catch (ExecuteException e1) {
							e1.printStackTrace();
						}
					} finally {
						System.exit(255);
					}
				}
			}
		}

		public void run() {
			try {
				/* 未捕捉の例外をキャッチ */
				Thread.currentThread().setUncaughtExceptionHandler(
						new FalconUncaughtExceptionHandler());
				// The thread-local Falcon and context are set up again on this thread, because the
				// values bound on the starting thread are not visible here.
				Object in = _in;
				FalconUtil.set(_falcon);
				Scope global = new Scope("global", "global", _context
						.getScope("application"));
				if (_context.getScope("global").getRoot() != null) {
					global.setRoot(Copy
							.copy(_context.getScope("global").getRoot()));
				}
				Scope local = new Scope("local", "local", global);
				if (_context.getScope("local").getRoot() != null) {
					local.setRoot(Copy
							.copy(_context.getScope("local").getRoot()));
				}
				Context context = new Context(local, _context);
				try {
					ContextUtil.push(context);
					exec(in);
				} finally {
					ContextUtil.pop();
				}
			} catch (ExecuteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 指定テンプレートの指定入力における実行<br>
		 * run()メソッドから呼び出すためのexecute()ラッパーメソッド
		 * @param in 実行入力
		 */
		public void exec(Object in) throws ExecuteException {
			// The executor is registered for the current thread before executing. The call below
			// reaches the enclosing FalconThread's execute, since Executor has none of its own.
			ThreadUtil.set(this);
			try {
				execute(in);
			} catch (ThreadExitException e) {
				/* スレッド終了要求のため何もしない */
			}
		}

        /**	
         * スレッドの状態制御がかかった際に、ThreadExitExceptionをスローする<br>
         * ループに入った際など、速やかに処理を行うために外部からチェックされる。
         * @throws ThreadExitException	状態に応じた例外
         */
		public void checkStatus() throws ExecuteException {
			// A stop request wins over suspension. While suspended, the thread sleeps in 100 ms
			// steps and ignores interrupts. The second check turns a stop that arrives during
			// suspension into an exit; after a plain resume the method just returns.
			if (_stop || _poolstop) {
				throw new ThreadExitException(null, 1010);
			}
			if (_suspend == false) {
				return;
			}
			while (_suspend && _stop == false && (_poolstop == false)) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			if (_stop || _poolstop) {
				throw new ThreadExitException(null, 1010);
			}
		}

		/**
		 * Set only by stopThreadPool for executors still waiting in the queue; volatile so the
		 * polling thread sees the change.
		 */
		public volatile boolean _poolstop = false;
	}

	/**
	 * Volatile and shared by every executor started from this instance, so one suspend or stop
	 * affects all of them.
	 */
	protected volatile boolean _suspend = false;
	protected volatile boolean _stop = false;
	/**
	 * The pool size. When it is null, each start gets its own thread.
	 */
	private Integer _pool;
	private String _threadName;
	private Integer _priority;

	/**
	 * スレッドの利用フラグ
	 */
	private boolean _single = false;
	
	/**
	 * 単体スレッド
	 */
	private Thread _singleThread = null;

    
    /**
     * スレッドを停止し再利用可能の状態にする
     */
	public synchronized void stop() {
		// _stop is shared by every thread started from this instance, so all of them exit at their
		// next checkStatus. In single mode this waits for the thread (unless called from it), then
		// clears it so start may run again.
		_stop = true;
		if (_single) {
			try {
				if (_singleThread != null && _singleThread != Thread.currentThread()) {
					_singleThread.join();
				}
			} catch (InterruptedException e) {
			}
			_singleThread = null;
		}
	}
	
    /**
     * スレッドの実行を中断する
     */
	public synchronized void suspend() {
		_suspend = true;
	}
    
    /**
     * スレッドの実行を再開する
     */
	public synchronized void resume() {
		_suspend = false;
	}
	
	/**
	 * スレッドのモードが単体スレッドのとき、スレッドの終了を待って処理を復帰させる。
	 */
	public void join() throws ExecuteException {
		// Only valid in single mode, where any other call raises error 1013. It returns at once
		// when no thread is recorded.
		if (_single == false) {
			throw new ExecuteException(null, 1013);
		}
		if (_singleThread != null) {
			try {
				_singleThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

    /**
     * 同一テンプレートを実行するthreadを指定した環境で起動する
	 * @param in 入力
     */
	public synchronized void start(Object in) throws ExecuteException {
        // _singleThread is cleared only by stop, so in single mode start raises error 1012 until
        // stop has been called, even after the earlier thread has ended.
        if (_single && _singleThread != null) {
        	throw new ExecuteException(null, 1012);
        }
		Executor exec = new Executor();
		// The Falcon and context are read from the caller's thread-locals here, because the new
		// thread will not see them.
		exec._falcon = FalconUtil.get();
		Context context = ContextUtil.get();
		Scope global = new Scope("global", "global", context.getScope("application"));
		if (context.getScope("global").getRoot() != null) {
			global.setRoot(Copy.copy(context.getScope("global").getRoot()));
		}
		Scope local = new Scope("local", "local", global);
		if (context.getScope("local").getRoot() != null) {
			local.setRoot(Copy.copy(context.getScope("local").getRoot()));
		}
		exec._context = new Context(local, context);
		exec._in = in;
		// Single mode, or an unset pool size, always gets a dedicated thread. The suspend and stop
		// flags are reset on both paths.
		if (_single || (_pool == null)) {
			Thread thread = new Thread(exec);
			if (_threadName != null) {
				thread.setName( _threadName);
			}
			if ( _priority != null) {
				thread.setPriority( _priority);
			}
			_suspend = false;
			_stop = false;
			thread.start();
			if (_single) {
				_singleThread = thread;
			}
		} else {
			_suspend = false;
			_stop = false;
			// The pool is created once, under the class lock, using the size, name and priority of
			// whichever instance first reaches this point. Later instances reuse it whatever their
			// own settings.
			synchronized (FalconThread.class) {
				if (_threadPool == null) {
					ThreadFactory threadFactory = new ThreadFactory() {
						public Thread newThread(Runnable r) {
							Thread t = new Thread( r);
							if ( _threadName != null) {
								t.setName( _threadName);
							}
							if ( _priority != null) {
								t.setPriority( _priority);
							}
							return t;
						}
					};
					// Core and maximum size are equal and the queue is unbounded, so starts beyond
					// the pool size wait in the queue and never add threads.
					_threadPool = new ThreadPoolExecutor( _pool.intValue(), _pool.intValue(),
							1000, TimeUnit.MILLISECONDS,
							new LinkedBlockingQueue(),
							threadFactory);
				}
				_threadPool.execute( exec);
			}
		}
	}
	
    /**
     * スレッドプールに渡されたスレッドをすべて停止する。
     */
	public static synchronized void stopThreadPool() {
		if (_threadPool != null) {
			// Only executors still waiting in the queue are flagged. Running ones keep going,
			// because shutdown lets them finish. Nulling the field makes the next pooled start
			// build a new pool.
			for (Iterator iterator = _threadPool.getQueue().iterator(); iterator.hasNext();) {
				Object obj = iterator.next();
				if (obj instanceof Executor) {
					((Executor)obj)._poolstop = true;
				}
			}
			_threadPool.shutdown();
			_threadPool = null;
		}
	}

    /**
     * スレッドを起動せずに現在のスレッドで実行する
	 * @param in 入力
     */
	public synchronized void startNoThread(Object in) throws ExecuteException {
		// Runs on the current thread with that thread's own Falcon and context; this executor's
		// _falcon and _context stay null.
		Executor exec = new Executor();
		_suspend = false;
		_stop = false;
		exec.exec(in);
	}

	/**
	 * Static and shared across all FalconThread instances; created by start and discarded by
	 * stopThreadPool.
	 */
	public static ThreadPoolExecutor _threadPool = null;

	/**
	 * @param priority the priority to set
	 */
	public void setPriority( Integer priority) {
		_priority = priority;
	}

	/**
	 * @param pool the pool to set
	 */
	public void setPool( Integer pool) {
		_pool = pool;
	}

	/**
	 * @return the threadName
	 */
	public String getThreadName() {
		return _threadName;
	}

	/**
	 * @param threadName the threadName to set
	 */
	public void setThreadName( String threadName) {
		_threadName = threadName;
	}

	/**
	 * @return the single
	 */
	public boolean isSingle() {
		return _single;
	}
	/**
	 * @param single the single to set
	 */
	public void setSingle(boolean single) {
		_single = single;
	}
}
