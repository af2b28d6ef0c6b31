/*
 * Writes one name="value" pair inside a start tag. XmlContext.attribute calls write once per
 * attribute after writing a separating space, passing the same value the owning element received.
 * The value is the expression's result, or that input when no expression is set, and is escaped
 * through XmlContext.text.
 */
package falcon.io.xml;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/**
 * XmlAttribute
 */
public class XmlAttribute extends TagBase implements XmlWriter {

    ////////////////////////////////////////////////////////////////////////////
    // static methods : tag compile
    ////////////////////////////////////////////////////////////////////////////

    public static XmlAttribute factory(
        String tag, Map atts, List innerTag
    ) throws ExecuteException {
        // Inner tags are ignored. Only the name and expression attributes are read.
        XmlAttribute xml = new XmlAttribute();
        xml.setExpression(AttributeUtil.getScript(atts, "expression"));
        xml.setName(AttributeUtil.toString(atts, "name"));
        return xml;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : Path
    ////////////////////////////////////////////////////////////////////////////

    public Object execute(Object in) throws ExecuteException {
        // Calling execute outside a start tag writes the pair wherever the current context's
        // output stands.
        return write(in);
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : write
    ////////////////////////////////////////////////////////////////////////////

    public Object write(Object in) throws ExecuteException {
        // XmlUtil.get throws ExecuteException when no context has been pushed on this thread.
        XmlContext context = XmlUtil.get();
        if (context != null) {
            Object out = in;

            if (_expression != null) {
                // For an Element holding a List, in is the whole list, not one item, because
                // startTag runs before the items are iterated.
                out = _expression.execute(in);
            }
            // A null value leaves the attribute out. The space written before it by
            // XmlContext.attribute still appears. Example: name id and value a<b give id="a&lt;b".
            if (out != null) {
                // The name is written as is. Only the value is escaped.
                context.write(_name+"=\"");
                context.text(out);
                context.write("\"");
            }
        }

        // Returns the input unchanged.
        return in;
    }

    ////////////////////////////////////////////////////////////////////////////
    // private members
    ////////////////////////////////////////////////////////////////////////////

    private Attribute _expression;

    private String _name;

    ////////////////////////////////////////////////////////////////////////////
    // accessor
    ////////////////////////////////////////////////////////////////////////////

    public Attribute getExpression() {
        return _expression;
    }

    public void setExpression(Attribute expression) {
        _expression = expression;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }
}
