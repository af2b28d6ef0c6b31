/*
 * Tag that encrypts or decrypts a value with EncryptUtil, choosing the direction from the tag name
 * that factory stores. factory reads the "expression" attribute.
 */
package falcon.web;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

public class Encrypt extends TagBase implements Executable {
    public static Encrypt factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Encrypt encrypt = new Encrypt();
        encrypt.setExpression(AttributeUtil.getScript(atts,"expression"));
        encrypt._tag = tag;
        return encrypt;
    }

    public Object execute(Object in) throws ExecuteException {
        Object obj = in;
        if (_expression != null) {
            obj = _expression.execute(in);
        }

        if (obj != null) {
            // Returns null when the value is null or when the tag name is neither "encrypt" nor
            // "decrypt".
            if ("encrypt".equals(_tag)) {
                return EncryptUtil.encrypt(obj.toString());
            }
            else if ("decrypt".equals(_tag)) {
                return EncryptUtil.decrypt(obj.toString());
            }
        }

        return null;
    }

    private Attribute _expression;
    public Attribute getExpression() {
        return _expression;
    }
    public void setExpression(Attribute expression) {
        _expression = expression;
    }

    private String _tag;
}
