/*
 * Rejects null or empty-string input by evaluating the error attribute with it and throwing the
 * result in an ExecuteException; any other input is returned unchanged.
 */
package falcon.statement.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

public class NullValidate extends Validate {

	public static Validate factory(String tag,Map atts,List innerTag)
		throws ExecuteException
	{
		NullValidate nullValidate = new NullValidate();
		nullValidate.setError(AttributeUtil.getScript(atts,"error"));
		return nullValidate;
	}

	@Override
	public Object execute(Object in) throws ExecuteException {
		// Only the empty String matches here, so whitespace-only text such as " " passes.
		if( in == null || "".equals(in) ) {
			Object err = (Object)getError().execute(in);
			throw new ExecuteException(err,4017);
		}
		return in;
	}
}
