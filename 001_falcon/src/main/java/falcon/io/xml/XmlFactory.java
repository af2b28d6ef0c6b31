package falcon.io.xml;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Load;

import java.util.List;
import java.util.Map;

/**
 * XmlFactory
 */
public class XmlFactory {

    /**
     * Creates the tag objects of this package from compiled attributes and nested children. Most
     * methods just call the matching factory.
     */
    public XmlFactory() {
    }

    public XML createXML(String tag, Map atts, List innerTag) throws ExecuteException {
        return XML.factory(tag, atts, innerTag);
    }

    public Element createElement(String tag, Map atts, List innerTag) throws ExecuteException {
        return Element.factory(tag, atts, innerTag);
    }

    public XmlAttribute createAttribute(String tag, Map atts, List innerTag) throws ExecuteException {
        return XmlAttribute.factory(tag, atts, innerTag);
    }

    public Text createText(String tag, Map atts, List innerTag) throws ExecuteException {
        return Text.factory(tag, atts, innerTag);
    }

    public Xslt createXslt(String tag, Map atts, List innerTag) throws ExecuteException {
        return Xslt.factory(tag, atts, innerTag);
    }

    public Xslfo createXslfo(String tag, Map atts, List innerTag) throws ExecuteException {
        return Xslfo.factory(tag, atts, innerTag);
    }

    public Load createLoad(String tag, Map atts, List innerTag) throws ExecuteException {
        // Validation and script flags are always off for loads created here.
        Load load = new Load();
        load.setLocation(AttributeUtil.getScript(atts, "location"));
        load.setFile(AttributeUtil.toString(atts, "file"));
        load.setPackage(AttributeUtil.toString(atts, "package"));
        load.setValidate(false);
        load.setScript(false);
        load.setStream(AttributeUtil.getScript(atts, "stream"));
        return load;
    }
}
