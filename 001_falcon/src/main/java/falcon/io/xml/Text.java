/*
 * Writes one value as escaped character data into the XmlContext on top of the current thread's
 * stack. The value is the expression's result, or the input when no expression is set. Null writes
 * nothing, and the input is always returned.
 */
package falcon.io.xml;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Pipe;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Text
 */
public class Text extends Pipe implements XmlWriter {

    ////////////////////////////////////////////////////////////////////////////
    // static methods : tag compile
    ////////////////////////////////////////////////////////////////////////////

    public static Text factory(
        String tag, Map atts, List innerTag
    ) throws ExecuteException {
        // Only Executable inner tags are kept, as filters. Other inner tags are dropped.
        Text xml = new Text();
        xml.setExpression(AttributeUtil.getScript(atts, "expression"));

        for (Iterator iterator=innerTag.iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            if (obj instanceof Executable) {
                xml.addFilter(obj);
            }
        }

        return xml;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : Path
    ////////////////////////////////////////////////////////////////////////////

    public Object execute(Object in) throws ExecuteException {
        return write(in);
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : write
    ////////////////////////////////////////////////////////////////////////////

    public Object write(Object in) throws ExecuteException {
        // XmlUtil.get throws ExecuteException on an empty stack, so a Text needs an enclosing XML
        // tag that has pushed a context.
        XmlContext context = XmlUtil.get();
        if (context != null) {
            Object out = in;

            if (_expression != null) {
                out = _expression.execute(in);
            }
            // XmlContext.text escapes &, <, > and " and marks the context so the next end tag
            // stays on the same line.
            if (out != null) {
                context.text(out);
            }
        }

        // Returns the input unchanged, whatever was written.
        return in;
    }

    ////////////////////////////////////////////////////////////////////////////
    // private members
    ////////////////////////////////////////////////////////////////////////////

    private Attribute _expression;

    ////////////////////////////////////////////////////////////////////////////
    // accessor
    ////////////////////////////////////////////////////////////////////////////

    public Attribute getExpression() {
        return _expression;
    }

    public void setExpression(Attribute expression) {
        _expression = expression;
    }
}
