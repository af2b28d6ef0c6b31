/*
 * Abstract base for the validators, holding the error attribute that each subclass evaluates on
 * failure. Its factory picks the subclass by the type attribute (null, range, length, regex or
 * date) and delegates to that subclass's factory.
 */
package falcon.statement.validator;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

public abstract class Validate extends TagBase {

	/**
	 * ファクトリメソッド
	 */
	public static Validate factory(String tag,Map atts,List innerTag)
		throws ExecuteException
	{
		String type = AttributeUtil.toString(atts,"type");
		if( "null".equals(type) ) {
			return NullValidate.factory(tag,atts,innerTag);
		} else if( "range".equals(type) ) {
			return RangeValidate.factory(tag,atts,innerTag);
		} else if( "length".equals(type) ) {
			return LengthValidate.factory(tag,atts,innerTag);
		} else if( "regex".equals(type) ) {
			return RegexValidate.factory(tag,atts,innerTag);
		} else if( "date".equals(type) ) {
			return DateValidate.factory(tag,atts,innerTag);
		}
		// An unknown or missing type returns null rather than failing.
		return null;
	}
	public Attribute getError() {
		return _error;
	}
	public void setError(Attribute error) {
		_error = error;
	}
	private Attribute _error;
}
