/*
 * Turns line breaks in a value into HTML break tags for display. It keeps no settings, so the
 * factory ignores its arguments.
 */
package falcon.web.formatter;

import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

/**
 * 改行タグ付与フォーマッタクラス
 */
public class BrFormatter extends Formatter {
	
	public static Formatter factory(String tag, Map atts, List innerTag) throws ExecuteException {
		BrFormatter br = new BrFormatter();
		return br;
	}
	
	/**
	 * 指定された改行タグを付与してリターンする
	 * @param in 改行タグを付与するテキスト情報
	 * @return 改行タグが付与されたテキスト情報
	 */
	public Object staticFormat(Object in, Object data) throws ExecuteException{
		if( in == null || "".equals(in)) return null;
		String str = in.toString();
		// Each "\n" keeps its newline after the inserted tag, so "a\nb" becomes "a<br/>\nb".
		str = str.replaceAll("\n", "<br/>\n");			return str;
	}
}
