/*
 * Starts an XML document. It resolves an output target, wraps it in a new XmlContext, makes that
 * context current for the thread while write runs, and removes it afterwards. write emits the XML
 * declaration and then one of three things: a serialized Node, whatever the filters produce, or a
 * named root element around the filters. Nested Element, Text and XmlAttribute tags reach the
 * document only through the context pushed here, so they must run inside this execute call.
 */
package falcon.io.xml;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Node;
import falcon.Pipe;
import falcon.io.IoUtil;
import falcon.path.execute.Root;

import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * XML
 */
public class XML extends Pipe implements XmlWriter {

    ////////////////////////////////////////////////////////////////////////////
    // static methods : tag compile
    ////////////////////////////////////////////////////////////////////////////

    public static XML factory(
        String tag, Map atts, List innerTag
    ) throws ExecuteException {
        // The encode value defaults to UTF-8 when it is missing or empty. Example: encode="" gives
        // "UTF-8". The value is used both in the declaration and, for stream targets, to turn
        // strings into bytes.
        XML xml = new XML();
        xml.setStream(AttributeUtil.getScript(atts, "stream"));
        xml.setExpression(AttributeUtil.getScript(atts, "expression"));
        xml.setName(AttributeUtil.toString(atts, "name"));
        String encode = AttributeUtil.toString(atts, "encode");
        if(encode==null||"".equals(encode)) encode = "UTF-8";
        xml.setEncode(encode);

        // Attribute tags are tested before Executable, so they go only to the root tag. Other
        // inner tags are dropped.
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
        Object io = null;
        if (_stream != null) {
            // The stream script is evaluated against the input. Without it, the target is whatever
            // IoUtil.get returns.
            io = _stream.execute(in);

        } else {
            io = IoUtil.get();
        }

        if(io instanceof Writer) {
            Writer writer = (Writer)io;
            XmlContext context = new XmlContext(writer);
            // Push and pop are paired through finally, so a failing write cannot leave this
            // context on the stack for a later XmlUtil.get to find.
            XmlUtil.push(context);
            try {
                return write(in);
            } finally {
                XmlUtil.pop();
            }
        } else if (io instanceof OutputStream) {
            OutputStream stream = (OutputStream)io;
            // The encoding goes to the context because an OutputStream needs every string
            // converted to bytes.
            XmlContext context = new XmlContext(stream, _encode);
            XmlUtil.push(context);
            try {
                return write(in);
            } finally {
                XmlUtil.pop();
            }
        }

        // Any other target, including null, ends with ExecuteException code 8008 and no output.
        throw new ExecuteException(
            "",
            8008
        );
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : write
    ////////////////////////////////////////////////////////////////////////////

    public Object write(Object in) throws ExecuteException {
        // When called from execute, this is the context just pushed. When called directly, it
        // writes into whatever context is current.
        XmlContext context = (XmlContext)XmlUtil.get();
        if (context != null) {
            Object out = in;

            if (_expression != null) {
                out = _expression.execute(in);
            }
            // The declaration is written even when nothing follows. Example: encode UTF-8 gives
            // <?xml version="1.0" encoding="UTF-8"?>.
            context.write("<?xml version=\"1.0\" encoding=\""+_encode+"\"?>");
            // Without a name, a Root is unwrapped to its root Node. A Node is written through
            // toString after a line break, without escaping. Anything else is handed to the
            // filters, which must produce the root element themselves.
            if(_name==null) {
                if(out instanceof Root) {
                    out = ((Root)out).getRoot();
                }

                if(out instanceof Node) {
                    context.write("\r\n");
                    context.write(out.toString());

                } else {
                    executeFilter(out);
                }
            } else {
                // With a name and a null value, only the declaration is written.
                if (out != null) {
                    try {
                        context.startTag(_name, _attributes, out);
                        executeFilter(out);
                    } finally {
                        // The root end tag sits in finally so the depth returns to zero even if a
                        // filter throws.
                        context.endTag(_name);
                    }
                }
            }
        }

        // Returns the input unchanged.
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
     * Script yielding a Writer or OutputStream. When null, IoUtil.get supplies the target.
     */
    private Attribute _stream;

    private Attribute _expression;

    private String _name;

    /**
     * Never null after the factory, which falls back to UTF-8.
     */
    private String _encode;

    ////////////////////////////////////////////////////////////////////////////
    // accessor
    ////////////////////////////////////////////////////////////////////////////

    public Attribute getStream() {
        return _stream;
    }

    public void setStream(Attribute stream) {
        _stream = stream;
    }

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

    public String getEncode() {
        return _encode;
    }

    public void setEncode(String encode) {
        _encode = encode;
    }
}
