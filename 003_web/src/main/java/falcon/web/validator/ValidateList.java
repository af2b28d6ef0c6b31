/*
 * Runs a chain of validators in insertion order, passing each one the output of the previous, so a
 * DateValidate can hand a Date to later checks. It clears the input error before each step,
 * collects every non-null message and joins them with <br>.
 */
package falcon.web.validator;

import falcon.ExecuteException;
import falcon.statement.Array;
import falcon.web.ExecutorUtil;
import falcon.web.Validatable;
import falcon.web.Validator;

import java.io.Serializable;
import java.util.Iterator;

public class ValidateList implements Validatable,Serializable{
    
    public Object validate(Object in) throws ExecuteException{
        Iterator iterator = _validateList.iterator();
        String ret = "";
        Object out = in;
        Validator validator = ExecutorUtil.getValidator();
        while(iterator.hasNext()){
            Validate validate = (Validate)iterator.next();
            // Clearing first keeps one step's error from being counted again by the next step.
            validator.setInputError(null);
            out = validate.validate(out);
            String error = validator.getInputError();
            if(error != null){
                if(!"".equals(ret)){
                    ret = ret + "<br>";
                }
                ret = ret + error.toString();
            }
        }
        // When no step reported an error, the null left by the last clear stays in place; with an
        // empty list the Validator is not touched.
        if(!"".equals(ret)){
            validator.setInputError(ret);
        }
        return out;
    }
    
    public void addValidate(Validate validate){
        _validateList.add(validate);
    }
    
    private Array _validateList = new Array();

}
