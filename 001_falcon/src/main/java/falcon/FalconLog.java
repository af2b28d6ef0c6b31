/*
 * Default Log implementation that prints to standard output. It starts out accepting the SYSTEM
 * category at the DEBUG, INFO, WARNING and ERROR levels, until setLog replaces these lists.
 */
package falcon;

import falcon.loader.Position;

import java.util.ArrayList;

/**
 * Falconデフォルトログ実装
 * @see falcon.Log
 */
public class FalconLog extends Log {
	public FalconLog() {
		_category = new ArrayList();
		_category.add("SYSTEM");

		_level = new ArrayList();
		_level.add("DEBUG");
		_level.add("INFO");
		_level.add("WARNING");
		_level.add("ERROR");
	}
	/* (non-Javadoc)
	 * @see falcon.Log#log(java.lang.Object, java.lang.String, java.lang.String)
	 */
	public void log(Object message, String category, String level) {
		// Filtered messages return before any formatting work is done.
		if (check(category,level) == false) {
			return;
		}

		/* プリント用文字列作成 */
		String strMessage = "";
		if (message != null) {
			strMessage = message.toString();
		}

		/* スレッド名を取得 */
		String threadName = Thread.currentThread().getName();

		/* タイムスタンプを作成 */
		String date = getTimestamp();

		/* 実行位置を取得 */
		Position position = PositionUtil.get();

		// Detail mode prints the full position and the thread name. Otherwise only a summary
		// position is printed, and the level and category are dropped when either is null, which
		// check always lets through.
		if (_detail) {
			String pos = "";
			if (position != null) {
				pos = position.toString();
			}
			System.out.println(date + " " + pos + "[" + threadName + "]" + "[" + level + "]" + category + ": " + strMessage);
		} else {
			String pos = "";
			if (position != null) {
				pos = position.toSummaryString();
			}
			if (level == null || category == null) {
				System.out.println(date + " " + pos + ": " + strMessage);
			} else {
				System.out.println(date + " " + pos + "[" + level + "]" + category + ": " + strMessage);
			}
		}
	}

}
