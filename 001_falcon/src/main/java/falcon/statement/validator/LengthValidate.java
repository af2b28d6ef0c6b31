/*
 * Checks that an input's string length lies within optional inclusive bounds read from the min and
 * max attributes. Null or empty input passes unchanged. A violation evaluates the error attribute
 * with the input and throws the result in an ExecuteException.
 */
package falcon.statement.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

public class LengthValidate extends Validate {

	public static Validate factory(String tag,Map atts,List innerTag)
		throws ExecuteException
	{
		LengthValidate lengthValidate = new LengthValidate();
		lengthValidate.setError(AttributeUtil.getScript(atts,"error"));
		lengthValidate.setMin(AttributeUtil.toInteger(atts,"min"));
		lengthValidate.setMax(AttributeUtil.toInteger(atts,"max"));
		return lengthValidate;
	}

	@Override
	public Object execute(Object in) throws ExecuteException {
		if( in == null || "".equals(in) ) {
			return in;
		}
		int num = in.toString().length();
		// Either bound may be null, which skips that check; with min 3, "ab" (length 2) fails.
		if( _min != null && ! ( _min <= num ) ) {
			Object err = (Object)getError().execute(in);
			throw new ExecuteException(err,4017);
		}
		if( _max != null && ! ( _max >= num ) ) {
			Object err = (Object)getError().execute(in);
			throw new ExecuteException(err,4017);
		}
		return in;
	}

	public Integer getMax() {
		return _max;
	}

	public Integer getMin() {
		return _min;
	}

	public void setMax(Integer max) {
		_max = max;
	}

	public void setMin(Integer min) {
		_min = min;
	}
	private Integer _min;
	private Integer _max;
}
