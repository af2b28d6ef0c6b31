/*
 * Base class of the validators: it holds the error message and picks a concrete validator from the
 * type attribute. Each subclass reports failure by setting an input error on the Validator from
 * ExecutorUtil instead of throwing.
 */
package falcon.web.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.Validatable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public abstract class Validate implements Validatable,Serializable{

    public static Validate factory(String tag,Map atts,List innerTag) throws ExecuteException{
        String type = AttributeUtil.toString(atts,"type");
        // The comparison is case-sensitive, so a missing or unknown type, including "Null", falls
        // through to PipeValidate, which runs the inner tags instead.
        if("null".equals(type)){
            return NullValidate.factory(tag,atts,innerTag);
        }else if("range".equals(type)){
            return RangeValidate.factory(tag,atts,innerTag);
        }else if("length".equals(type)){
            return LengthValidate.factory(tag,atts,innerTag);
        }else if("regex".equals(type)){
            return RegexValidate.factory(tag,atts,innerTag);
        }else if("date".equals(type)){
            return DateValidate.factory(tag,atts,innerTag);
        }else{
            return PipeValidate.factory(tag,atts,innerTag);
        }
    }
    
    public String getError() {
        return _error;
    }
    
    public void setError(String error) {
        _error = error;
    }
    
    private String _error;

}
