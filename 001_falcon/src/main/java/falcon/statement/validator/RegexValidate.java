/*
 * Requires the whole input text to match the pattern from the regex attribute, which the factory
 * compiles once; null or empty input skips the check.
 */
package falcon.statement.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidate extends Validate {

	public static Validate factory(String tag,Map atts,List innerTag)
		throws ExecuteException
	{
		RegexValidate regexValidate = new RegexValidate();
		regexValidate.setError(AttributeUtil.getScript(atts,"error"));
		regexValidate._pattern = Pattern.compile(AttributeUtil.toString(atts,"regex"));
		return regexValidate;
	}

	@Override
	public Object execute(Object in) throws ExecuteException {
		if( in == null || "".equals(in) ) {
			return in;
		}
		Matcher m = _pattern.matcher(in.toString());
		// matches() needs the entire string to match, so the pattern \d+ rejects "12a" even though
		// find() would succeed.
		if( ! m.matches() ) {
			Object err = (Object)getError().execute(in);
			throw new ExecuteException(err,4017);
		}
		return in;
	}
	private Pattern _pattern;
}
