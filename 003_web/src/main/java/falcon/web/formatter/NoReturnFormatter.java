/*
 * Replaces newlines with spaces so multi-line text shows on one line. It has no settings, so the
 * factory ignores its arguments.
 */
package falcon.web.formatter;

import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

/**
 *  改行除去フォーマッタクラス
 */
public class NoReturnFormatter extends Formatter {

	public static Formatter factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		NoReturnFormatter noreturn = new NoReturnFormatter();
		return noreturn;
	}

	/**
	 * 改行を半角スペースに置き換えてリターンする
	 * 
	 * @param in
	 *            改行を除去するテキスト情報
	 * @return 改行が半角スペースに置き換えられたテキスト情報
	 */
	public Object staticFormat(Object in, Object data) throws ExecuteException {
		if (in == null || "".equals(in))
			return null;
		String str = in.toString();
		// Only "\n" is replaced, so "a\r\nb" becomes "a\r b".
		str = str.replaceAll("\n", " ");
		return str;
	}
}
