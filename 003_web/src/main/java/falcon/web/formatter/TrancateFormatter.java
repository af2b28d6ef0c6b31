/*
 * Shortens text to a set number of characters for display and marks the cut with "...".
 */
package falcon.web.formatter;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

/**
 *  潰しタグフォーマッタクラス
 */
public class TrancateFormatter extends Formatter {
	
	public static Formatter factory(String tag, Map atts, List innerTag) throws ExecuteException {
		TrancateFormatter trancate = new TrancateFormatter();
		trancate.setSize(AttributeUtil.toInt(atts, "size"));
		return trancate;
	}
	
	/**
	 * 指定された文字数でテキストを潰してリターンする
	 * @param in 潰すテキスト情報
	 * @return 指定された文字数で潰されたテキスト情報
	 */
	public Object staticFormat(Object in, Object data)  throws ExecuteException{
		if( in == null || "".equals(in)) return null;
		String str = in.toString();
		// With size 5, "abcdefgh" becomes "abcde..." and text of length 5 or less is returned as
		// is. With size 0, any non-empty text becomes "...".
		if( str.length() > _size ){
			str = str.substring(0,_size);
			str = str +"...";
		}	
		return str;
	}
	
	private int _size = 0;
	
	public int getSize() {
		return _size;
	}
	
	public void setSize(int size) {
		_size = size;
	}
	
}
