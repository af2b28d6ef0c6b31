/*
 * Checks a non-empty input against a regular expression from the regex attribute and records the
 * configured error when it does not match. The input is returned unchanged.
 */
package falcon.web.validator;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Validator;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexValidate extends Validate{
    
    public static Validate factory(String tag,Map atts,List innerTag) throws ExecuteException{
        RegexValidate regexValidate = new RegexValidate();
        regexValidate.setError(AttributeUtil.toString(atts,"error"));
        // The pattern is compiled once here, so an invalid regex fails when the tag is built
        // rather than during validation.
        regexValidate._pattern = Pattern.compile(AttributeUtil.toString(atts,"regex"));
        return regexValidate;
    }

    public Object validate(Object in) throws ExecuteException {
        if(in != null && !"".equals(in)){
            Matcher m = _pattern.matcher(in.toString());
            // matches requires the whole string to match, so "abc" fails "[a-z]" even though find
            // would succeed.
            if(!m.matches()){
                Validator validator = ExecutorUtil.getValidator();
                validator.setInputError(getError());
            }
        }
        return in;
    }
    
    private Pattern _pattern;

}
