/*
 * Writes one XML element into the XmlContext on top of the current thread's stack. The element's
 * shape depends on the value computed from the input: a list, a map, a stream, another object or
 * null. The factory builds the element from a tag: the name, an optional expression, XmlAttribute
 * inner tags rendered inside the start tag, and other Executable inner tags kept as filters that
 * produce the content. write returns its input unchanged, so the element can sit in a pipe without
 * altering the value passed on.
 */
package falcon.io.xml;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Pipe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Element
 */
public class Element extends Pipe implements XmlWriter {

    ////////////////////////////////////////////////////////////////////////////
    // static methods : tag compile
    ////////////////////////////////////////////////////////////////////////////

    public static Element factory(
        String tag, Map atts, List innerTag
    ) throws ExecuteException {
        // Attribute tags are tested before Executable, so an XmlAttribute is never added as a
        // filter. Inner tags that match neither type are dropped.
        Element xml = new Element();
        xml.setExpression(AttributeUtil.getScript(atts, "expression"));
        xml.setName(AttributeUtil.toString(atts, "name"));

        for (Iterator iterator=innerTag.iterator(); iterator.hasNext();) {
            Object obj = iterator.next();
            if (obj instanceof XmlAttribute) {
                xml.addAttribute((XmlAttribute)obj);
            } else if (obj instanceof Executable) {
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
        // XmlUtil.get throws ExecuteException when nothing has been pushed, so this check only
        // skips output when a null context sits on top.
        XmlContext context = XmlUtil.get();
        if (context != null) {
            Object out = in;

            // Without an expression, the input itself decides the element's shape and content.
            if (_expression != null) {
                out = _expression.execute(in);
            }
            // An empty list writes nothing, not even an empty tag. Otherwise one element wraps
            // every item. Example: the list [a, null, b] opens the tag once and runs the filters
            // twice, on a and then on b.
            if (out instanceof List) {
                List data = (List)out;
                if (data.size() > 0) {
                    try {
                        context.startTag(_name, _attributes, out);
                        for (Iterator iterator=data.iterator(); iterator.hasNext();) {
                            Object obj = iterator.next();
                            if (obj != null) {
                                executeFilter(obj);
                            }
                        }
                    } finally {
                        // endTag runs in finally so the indentation depth raised by startTag is
                        // lowered again even when a filter throws.
                        context.endTag(_name);
                    }
                }
            } else if (out instanceof Map) {
                // A map with no filters becomes a self-closing tag. Its attributes are still
                // evaluated against the map.
                if (!hasFilter()) {
                    context.closedTag(_name, _attributes, out);
                } else {
                    try {
                        context.startTag(_name, _attributes, out);
                        executeFilter(out);
                    } finally {
                        context.endTag(_name);
                    }
                }
            } else if (out instanceof InputStream) {
                try {
                    context.startTag(_name, _attributes, out);
                    // The stream's content is copied raw into a CDATA section. The stream is not
                    // closed here.
                    context.cdata(out);
                } finally {
                    context.endTag(_name);
                }
            } else if (out != null) {
                try {
                    context.startTag(_name, _attributes, out);
                    // Filters take over the content when present. Otherwise the value's toString
                    // is written escaped.
                    if (hasFilter()) {
                        executeFilter(out);
                    } else {
                        context.text(out);
                    }
                } finally {
                    context.endTag(_name);
                }
            } else {
                // A null value still writes a self-closing tag, and the attributes receive null as
                // their input.
                context.closedTag(_name, _attributes, out);
            }
        }

        // The original input is returned, not the value the expression computed.
        return in;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : attribute
    ////////////////////////////////////////////////////////////////////////////

    public void addAttribute(XmlAttribute attrib) {
        _attributes.add(attrib);
    }

    ////////////////////////////////////////////////////////////////////////////
    // private members
    ////////////////////////////////////////////////////////////////////////////

    private List _attributes = new ArrayList();

    /**
     * Script evaluated against the input to pick the element's value; when null, the input is used
     * directly.
     */
    private Attribute _expression;

    /**
     * A null or empty name makes the context's tag methods write nothing, so only the content is
     * emitted.
     */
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
