/*
 * Tag that builds a field reference for the current Renderer's form: the encrypted form name, a
 * dot, then the encrypted "form/field" string. factory reads the "field" attribute. execute needs
 * a Renderer on top of ExecutorUtil's thread stack.
 */
package falcon.web;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

public class JavaField extends TagBase
    implements Executable
{

    public JavaField()
    {
    }

    public static JavaField factory(String id, Map attrib, List innerTag)
        throws ExecuteException
    {
        JavaField javaField = new JavaField();
        javaField.setField(AttributeUtil.toString(attrib, "field"));
        return javaField;
    }

    public Object execute(Object pt)
        throws ExecuteException
    {
        Renderer renderer = ExecutorUtil.getRenderer();
        // For form "order" and field "qty", this returns encrypt("order") + "." +
        // encrypt("order/qty").
        return EncryptUtil.encrypt(renderer.getFormName()) + "." + EncryptUtil.encrypt(renderer.getFormName() + "/" + _field);
    }

    public String getField()
    {
        return _field;
    }

    public void setField(String field)
    {
        _field = field;
    }

    private String _field;
}
