package falcon.web.formatter;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

/**
 * 外部リンク付与フォーマッタクラス
 */
public class LinkFormatter extends Formatter {
	
	public static Formatter factory(String tag, Map atts, List innerTag) throws ExecuteException {
		LinkFormatter link = new LinkFormatter();
		link.setText(AttributeUtil.toString(atts, "text"));
		return link;
	}
	
	/**
	 * URLリンクを付与してリターンする
	 * @param in リンクを付与するURL
	 * @return リンクを付与されたテキスト情報
	 */
	public Object staticFormat(Object in, Object data) throws ExecuteException{
		if( in == null || "".equals(in)) return null;
		StringBuffer sb = new StringBuffer();
		// The field has already quoted the markup; a quote left in show mode would end the href.
		sb.append("<a href=\"").append(in.toString().replaceAll("\"", "&quot;")).append("\" target=\"_blank\">");
		if( _text != null && !"".equals(_text) ) {
			sb.append(_text);
		}
		else {
			sb.append(in.toString());
		}
		sb.append("</a>");
		return sb.toString();
	}
	
	public String getText() {
		return _text;
	}
	
	public void setText(String text) {
		_text = text;
	}
	
	private String _text;
	
}
