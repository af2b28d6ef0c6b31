/*
 * Checks that a non-empty input is an integer within optional inclusive min and max bounds, and
 * records the configured error on the current Validator otherwise. The input itself is returned,
 * not the parsed number.
 */
package falcon.web.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Validator;

import java.util.List;
import java.util.Map;

public class RangeValidate extends Validate{
    
    public static Validate factory(String tag,Map atts,List innerTag) throws ExecuteException{
        RangeValidate rangeValidate = new RangeValidate();
        rangeValidate.setError(AttributeUtil.toString(atts,"error"));
        rangeValidate.setMin(AttributeUtil.toInteger(atts,"min"));
        rangeValidate.setMax(AttributeUtil.toInteger(atts,"max"));
        return rangeValidate;
    }

    public Object validate(Object in) throws ExecuteException {
        if(in != null && !"".equals(in)){
            Validator validator = ExecutorUtil.getValidator();
            try{
                int num = 0;
                // Integer.parseInt accepts a leading sign but not spaces or decimals, so " 5" or
                // "5.0" lands in the catch and fails like an out-of-range value.
                num = Integer.parseInt(in.toString());
                // With min 1 and max 10, "0" and "11" fail while "1" and "10" pass; a null bound
                // is skipped.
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
            }catch(NumberFormatException e){
                validator.setInputError(getError());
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
