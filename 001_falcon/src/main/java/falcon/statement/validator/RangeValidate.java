/*
 * Checks that the input's text parses as a decimal int within optional inclusive min and max
 * bounds. Null or empty input passes unchanged, and a valid input is returned as it came in. A
 * parse failure or bound violation evaluates the error attribute and throws the result in an
 * ExecuteException.
 */
package falcon.statement.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

public class RangeValidate extends Validate {

	public static Validate factory(String tag,Map atts,List innerTag)
		throws ExecuteException
	{
		RangeValidate rangeValidate = new RangeValidate();
		rangeValidate.setError(AttributeUtil.getScript(atts,"error"));
		rangeValidate.setMin(AttributeUtil.toInteger(atts,"min"));
		rangeValidate.setMax(AttributeUtil.toInteger(atts,"max"));
		return rangeValidate;
	}

	@Override
	public Object execute(Object in) throws ExecuteException {
		if( in == null || "".equals(in) ) {
			return in;
		}
		int num = 0;
		try {
			// Text such as "1.5", or a value beyond int range, throws NumberFormatException, which
			// the catch below turns into the error.
			num = Integer.parseInt(in.toString());
			if( _min != null && ! ( _min <= num ) ) {
				Object err = (Object)getError().execute(in);
				throw new ExecuteException(err,4017);
			}
			if( _max != null && ! ( _max >= num ) ) {
				Object err = (Object)getError().execute(in);
				throw new ExecuteException(err,4017);
			}
		} catch(NumberFormatException e) {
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
