/*
 * Turns a value into a String for the script. A fixed _value wins outright; otherwise the source
 * is _expression's result, or the input itself. Byte arrays and strings are decoded with _encoding
 * when one is set, a StringWriter gives its buffered text, and any other non-null object gives
 * toString(); null stays null.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class StringValue extends TagBase implements Executable {

    public Object execute(final Object in) throws ExecuteException {
        Object obj = null;
        // The literal is returned as is, so _encoding is never applied to it.
        if(_value != null){
            return _value;
        } else if(_expression != null){
            obj = _expression.execute(in);
        } else {
            obj = in;
        }

        if(obj instanceof byte[]){
            // The value "japanease" goes to JapaneaseDetector; any other name must be a charset
            // Java knows, or the UnsupportedEncodingException is wrapped in ExecuteException.
            if(_encoding != null){
                if("japanease".equals(_encoding)){
                    final JapaneaseDetector detector = new JapaneaseDetector();
                    return detector.decode((byte[])obj);
                }
                try {
                    return new String((byte[])obj, _encoding);
                } catch (final UnsupportedEncodingException e) {
                    throw new ExecuteException(e, 4000);
                }
            } else {
                // With no encoding the bytes are read with the platform default charset.
                return new String((byte[])obj);
            }
        } else if(obj instanceof StringWriter){
            return new String(((StringWriter)obj).toString());
        } else if(obj instanceof String){
            if(_encoding != null){
                if("japanease".equals(_encoding)){
                    final JapaneaseDetector detector = new JapaneaseDetector();
                    return detector.decode((String)obj);
                }
                try {
                    // Re-decodes a string that is already built: each char is taken back as one
                    // ISO_8859_1 byte, then those bytes are read in _encoding, so two chars
                    // holding the two bytes of a UTF-8 sequence become the single character they
                    // encode.
                    return new String(((String)obj).getBytes("ISO_8859_1"), _encoding);
                } catch (final UnsupportedEncodingException e) {
                    throw new ExecuteException(e, 4000);
                }
            } else {
                return obj.toString();
            }
        } else if (obj != null){
            return obj.toString();
        }

        return null;
    }

	private Attribute _expression;
    public Attribute getExpression() {
        return _expression;
    }
    public void setExpression(final Attribute expression) {
        _expression = expression;
    }

    private String _value;
    public String getValue() {
        return _value;
    }
    public void setValue(final String avalue) {
        _value = avalue;
    }

    private String _encoding;

    public String getEncoding(){
        return _encoding;
    }

    public void setEncoding(final String enc){
        _encoding = enc;
    }
}
