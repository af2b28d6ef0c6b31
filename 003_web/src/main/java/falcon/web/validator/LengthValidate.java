/*
 * Checks the character length of a non-empty input against optional inclusive min and max bounds
 * taken from the tag attributes. When the length falls outside them, it records the error on the
 * current Validator. The input is always returned unchanged.
 */
package falcon.web.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Validator;

import java.util.List;
import java.util.Map;

public class LengthValidate extends Validate{
    
    public static Validate factory(String tag,Map atts,List innerTag) throws ExecuteException{
        LengthValidate lengthValidate = new LengthValidate();
        lengthValidate.setError(AttributeUtil.toString(atts,"error"));
        lengthValidate.setMin(AttributeUtil.toInteger(atts,"min"));
        lengthValidate.setMax(AttributeUtil.toInteger(atts,"max"));
        return lengthValidate;
    }

    public Object validate(Object in) throws ExecuteException {
        // Null or empty input skips both bounds and passes.
        if(in != null && !"".equals(in)){
            int num = in.toString().length();
            Validator validator = ExecutorUtil.getValidator();
            // A null bound is not checked; with min 3 and max 5, "ab" (2) and "abcdef" (6) fail
            // while "abc" passes.
            if(_min != null){
                if(_min.intValue() > num){
                    validator.setInputError(getError());
                }
            }
            if(_max != null){
                if(_max.intValue() < num){
                    validator.setInputError(getError());
                }
            }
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
