package falcon;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Falcon全体に関するロギングシステムの抽象クラス。<br>
 *
 */
public abstract class Log implements Serializable {
	/**
	 * ログメッセージを出力する。
	 * @param message 出力メッセージ
	 * @param category ログ種別(SYSTEM等)
	 * @param level ログレベル(DEBUG,INFO,WARNING,ERROR等)
	 */
	public abstract void log(Object message, String category, String level);

	/**
	 * ログ条件を設定する。<br>
	 * log()メソッド呼び出し時に抑止判定
	 * @param category 対象ログ種別
	 * @param level 対象ログレベル
	 * @param detail 詳細表示
	 */
	public void setLog(List category, List level, boolean detail) {
		_category = category;
		_level = level;
		_detail = detail;
	}

	/**
	 * 登録条件に合致しているかチェックする。
	 * @param category ログ種別
	 * @param level ログレベル
	 */
	public boolean check(String category, String level) {
		/* nullが指定された場合、条件に関わらずログ出力 */
		if (category == null || level == null) {
			return true;
		}
		if (_category == null || _level == null) {
			// With no lists configured, every call that gives both a category and a level is
			// suppressed.
			return false;
		}
		// Both level and category must match, ignoring case, and null list entries are skipped.
		// For example, level "debug" with category "system" passes the FalconLog defaults.
		boolean hasLevel = false;
		for (int i = 0; i < _level.size(); i++) {
			Object lev = (Object) _level.get(i);
			if (lev != null && level.equalsIgnoreCase(lev.toString())) {
				hasLevel = true;
				break;
			}
		}
		if (hasLevel) {
			for (int j = 0; j < _category.size(); j++) {
				Object cat = (Object) _category.get(j);
				if (cat != null && category.equalsIgnoreCase(cat.toString())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 対象ログ種別
	 */
	protected List _category;
	/**
	 * 対象ログレベル
	 */
	protected List _level;
	/**
	 * 出力位置詳細
	 */
	protected boolean _detail;

	/**
	 * タイムスタンプ書式
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	
	/**
	 * タイムスタンプを取得する
	 */
	protected String getTimestamp() {
		synchronized (dateFormat) {
			return dateFormat.format(new Date());
		}
	}

}
