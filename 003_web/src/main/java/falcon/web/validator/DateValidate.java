/*
 * Checks that a non-empty input parses as a date in the format attribute's pattern, defaulting to
 * yyyy-MM-dd. On success it returns the parsed Date. On failure it records the configured error on
 * the current Validator and returns the input unchanged.
 */
package falcon.web.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Validator;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DateValidate extends Validate{
    
    public static Validate factory(String tag,Map atts,List innerTag) throws ExecuteException{
        DateValidate dateValidate = new DateValidate();
        dateValidate.setError(AttributeUtil.toString(atts,"error"));
        String format = AttributeUtil.toString(atts,"format");
        if(format == null){
            dateValidate._sdf = new SimpleDateFormat("yyyy-MM-dd");
        }else{
            dateValidate._sdf = new SimpleDateFormat(format);
        }
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
        // the next year.
        dateValidate._sdf.setLenient(false);
        return dateValidate;
    }

    public Object validate(Object in) throws ExecuteException {
        // Null or empty input skips the check and returns null, so an empty value passes.
        if(in != null && !"".equals(in)){
            ParsePosition pos = new ParsePosition(0);
            Date date = _sdf.parse(in.toString(),pos);
            if(date != null){
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // The parse must consume the whole string and give a year of at most 9999; for
                // 2020-01-05x parsing stops at index 10 while the length is 11, so it fails.
                if(cal.get(Calendar.YEAR) <= 9999 && pos.getIndex() == in.toString().length()){
                    return date;
                }
            }
            
            Validator validator = ExecutorUtil.getValidator();
            validator.setInputError(getError());
        }else{
            return null;
        }
        return in;
    }
    
    private SimpleDateFormat _sdf;

}
