/*
 * Routes log calls to one static Log instance shared by all threads, while a per-thread flag can
 * silence logging on just the current thread.
 */
package falcon;

import java.util.List;

/**
 * ログを出力するためのユーティリティクラス。<br>
 * パッケージルートに配置してあるためどこからでも利用可能。
 * @see falcon.Log
 */
public class LogUtil {
	private LogUtil() {
	}

	private static class ThreadLocalLogStop extends ThreadLocal {
		protected Object initialValue() {
			// Each thread starts with its stop flag false, so logging is on until stop(true) is
			// called on that thread.
			return new Boolean(false);
		}
	}

	/**
	 * ログ出力の停止フラグを取得する。
	 */
	public static Boolean get() {
		return (Boolean) localLogStop.get();
	}

	/**
	 * ログ出力の停止フラグを設定する。
	 * @param stop 停止フラグ
	 */
	public static void set(Boolean stop) {
		localLogStop.set(stop);
	}

	/**
	 * 停止フラグを設定する。
	 */
	public static void stop(boolean stop) {
		set(new Boolean(stop));
	}

	/**
	 * ログインスタンスを設定する。
	 */
	public static void setLogInstance(Log instance) {
		_loginstance = instance;
	}

	/**
	 * ログインスタンスを取得する。
	 */
	public static Log getLog() {
		return _loginstance;
	}

	/**
	 * ログインスタンス経由でメッセージを記録する
	 */
	public static void log(Object message, String category, String level) {
		Boolean stop = get();
		// Messages are dropped when no log instance is set or this thread's stop flag is true;
		// filtering by category and level is left to the Log.
		if (_loginstance != null && stop.equals(Boolean.FALSE)) {
			_loginstance.log(message, category, level);
		}
	}

	/**
	 * ログインスタンスの記録詳細を設定する。
	 * @param category 対象ログ種別
	 * @param level 対象ログレベル
	 * @param detail 詳細表示
	 */
	public static void setLog(List category, List level, boolean detail) {
		if (_loginstance != null) {
			_loginstance.setLog(category, level, detail);
		}
	}

	private static ThreadLocalLogStop localLogStop = new ThreadLocalLogStop();
	/**
	 * Starts as a FalconLog and is replaced by every Falcon constructor.
	 */
	private static Log _loginstance = new FalconLog();
}
