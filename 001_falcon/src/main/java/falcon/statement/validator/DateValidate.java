/*
 * Checks that an input's text is a date in a given pattern and returns the parsed Date instead of
 * the input. The factory builds a formatter from the format attribute, or yyyy-MM-dd when it is
 * absent, and execute parses from position zero. On failure, the error attribute is evaluated with
 * the input and thrown in an ExecuteException.
 */
package falcon.statement.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DateValidate extends Validate {

	public static Validate factory(String tag,Map atts,List innerTag)
		throws ExecuteException
	{
		DateValidate dateValidate = new DateValidate();
		dateValidate.setError(AttributeUtil.getScript(atts,"error"));
		String format = AttributeUtil.toString(atts,"format");
		if( format == null ) {
			dateValidate._sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		else {
			dateValidate._sdf = new SimpleDateFormat(format);
		}
		// Non-lenient parsing rejects out-of-range fields, so 2021-02-30 fails instead of rolling
		// over to March 2.
		dateValidate._sdf.setLenient(false);
		return dateValidate;
	}

	@Override
	public Object execute(Object in) throws ExecuteException {
		// Empty input yields null here, not the input itself.
		if( in == null || "".equals(in) ) {
			return null;
		}
		ParsePosition pos = new ParsePosition(0);
		Date date = _sdf.parse(in.toString(),pos);
		if( date != null ) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// accept only years up to 9999 and input consumed entirely by the format
			if( cal.get(Calendar.YEAR) <= 9999  ) {
				if( pos.getIndex() == in.toString().length() ) {
					return date;
				}
			}
		}
		Object err = (Object)getError().execute(in);
		throw new ExecuteException(err,4017);
	}
	private SimpleDateFormat _sdf;
}
