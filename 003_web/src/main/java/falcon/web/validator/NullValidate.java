/*
 * Flags a missing value: a null or empty-string input records the configured error on the current
 * Validator. The input is returned unchanged either way, so later validators still receive it.
 */
package falcon.web.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Validator;

import java.util.List;
import java.util.Map;

public class NullValidate extends Validate{
    
    public static Validate factory(String tag,Map atts,List innerTag) throws ExecuteException{
        NullValidate nullValidate = new NullValidate();
        nullValidate.setError(AttributeUtil.toString(atts,"error"));
        return nullValidate;
    }

    public Object validate(Object in) throws ExecuteException {
        if(in == null || "".equals(in)){
            Validator validator = ExecutorUtil.getValidator();
            validator.setInputError(getError());
        }
        return in;
    }

}
