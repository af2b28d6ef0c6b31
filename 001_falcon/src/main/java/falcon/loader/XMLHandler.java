/*
 * Base SAX handler: it keeps the locator the parser supplies so that subclasses can read
 * positions, and it rethrows recoverable and fatal parse errors so that parsing stops at the first
 * one.
 */
package falcon.loader;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLLoader が使用する SAX ハンドラの基底クラスです。
 * ロケータを保持し、パーサの報告するエラー（検証エラーを含む）を SAXException として投げます。
 */
public class XMLHandler extends DefaultHandler {

    private Locator _locator;

    public void setDocumentLocator(Locator locator) {
        _locator = locator;
    }

    public Locator getLocator() {
        return _locator;
    }

    public void error(SAXParseException e) throws SAXException {
        // DefaultHandler ignores recoverable errors, so rethrowing here is what makes validation
        // errors abort the load.
        throw e;
    }

    public void fatalError(SAXParseException e) throws SAXException {
        throw e;
    }
}
