/*
 * Base type for value formatters, and the factory that picks one from a tag's "type" attribute.
 * Subclasses must supply staticFormat for display, while editFormat passes the value through
 * unless overridden.
 */
package falcon.web.formatter;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 *  テキストフォーマッターの基底クラス・ファクトリ
 */
public abstract class Formatter implements Serializable {
	
	public static Formatter factory(String tag, Map atts, List innerTag) throws ExecuteException {
		String type = AttributeUtil.toString(atts, "type");
		if("date".equals(type)){
			return DateFormatter.factory(tag, atts, innerTag);
		}
		else if("trancate".equals(type)){
			return TrancateFormatter.factory(tag, atts, innerTag);
		}
		else if("br".equals(type)){
			return BrFormatter.factory(tag, atts, innerTag);
		}
		else if("noReturn".equals(type)){
			return NoReturnFormatter.factory(tag, atts, innerTag);
		}
		else if("link".equals(type)){
			return LinkFormatter.factory(tag, atts, innerTag);
		}
		else if ("file".equals(type)) {
			return FileFormatter.factory(tag, atts, innerTag);
		}
		else if ("edit".equals(type)) {
			return PipeFormatter.factory("edit", atts, innerTag);
		}
		else{
			return PipeFormatter.factory("static", atts, innerTag);
		}
	}

	public abstract Object staticFormat(Object in, Object data) throws ExecuteException;
	
	public Object editFormat(Object in, Object data) throws ExecuteException {
		return in;
	}
	
}
