/*
 * Parses XML source with a SAX XMLReader, registers one XMLHandler as both content handler and
 * error handler, and turns every parse failure into an ExecuteException. Callers normally enter
 * through load(handler, Location), which stores the Location in _location and opens its stream.
 * The two-argument overloads then pick a validating or non-validating parser according to the
 * constructor flag, and the three-argument overloads do the actual parse. The schema string kept
 * by addSchema, setSchema and clearSchema is only read when a validating parser is created, so it
 * must be set before load is called.
 */
package falcon.loader;

import falcon.ExecuteException;
import falcon.PositionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/** XMLLoader は XML Falcon ソースのロードを行います。
 Load 機構は XML から Falcon への変換までを行います。文脈の解析を行いません
 ので、XML の文章の正しさのみを確認します。文章の解釈、翻訳は上位機構が行い
 ます。そのためのコンテナのみを用意します。

 */
public class XMLLoader {
    /**
     * 指定されたローダーを使用してXMLをロードします。ドキュメントがロード中に発生
     * した例外は ExecuteException として投げられます。
     *
     * @exception   ExecuteException
     */
    protected void load(XMLHandler handler, Reader in, XMLReader parser) throws ExecuteException {
        try {
            parser.setContentHandler(handler);
            parser.setErrorHandler(handler);
            parser.parse(new InputSource(in));
        } catch (SAXException e) {
            // An ExecuteException thrown from the handler reaches here wrapped in a SAXException
            // and is rethrown unchanged, so the caller sees the handler's own exception rather
            // than a 2006 XMLException.
            if (e.getException() instanceof ExecuteException) {
                throw (ExecuteException)e.getException();
            } else {
                try {
                    // The Position is pushed only while the XMLException is created, and the
                    // finally block pops it even though the try always ends by throwing, which
                    // keeps the stack balanced. _location holds whatever the last Location-based
                    // load stored, or null, which prints as unknown.
                    Position pos = new Position(_location, handler.getLocator());
                    PositionUtil.push(pos);
                    throw new XMLException(e.getMessage(), 2006);
                } finally {
                    PositionUtil.pop();
                }
            }
        } catch (IOException e) {
            // I/O failures follow the same push, throw and pop steps, but with cause number 2007.
            try {
                Position pos = new Position(_location, handler.getLocator());
                PositionUtil.push(pos);
                throw new XMLException(e.getMessage(), 2007);
            } finally {
                PositionUtil.pop();
            }
        }
    }

    /** 指定されたローダーを使用してXMLをロードします。ドキュメントがロード中に発生
     * した例外は ExecuteException として投げられます。
     *
     * @exception ExecuteException
     */
    protected void load(XMLHandler handler, InputStream in, XMLReader parser) throws ExecuteException {
        try {
            parser.setContentHandler(handler);
            parser.setErrorHandler(handler);
            parser.parse(new InputSource(in));
        } catch (SAXException e) {
            // Unwrapping and position handling are the same as in the Reader overload; only the
            // InputSource wraps a byte stream instead of characters.
            if (e.getException() instanceof ExecuteException) {
                throw (ExecuteException)e.getException();
            } else {
                try {
                    Position pos = new Position(_location, handler.getLocator());
                    PositionUtil.push(pos);
                    throw new XMLException(e.getMessage(), 2006);
                } finally {
                    PositionUtil.pop();
                }
            }
        } catch (IOException e) {
            try {
                Position pos = new Position(_location, handler.getLocator());
                PositionUtil.push(pos);
                throw new XMLException(e.getMessage(), 2007);
            } finally {
                PositionUtil.pop();
            }
        }
    }

    /** 文字ストリームからXML(Falcon)をロードします。
     */
    protected void load(XMLHandler handler, Reader in) throws ExecuteException {
        // A new parser is created on each call, so schema changes made between loads apply to the
        // next load.
        if (_validate) {
            load(handler, in, createValidationParser());
        } else {
            load(handler, in, createNonValidationParser());
        }
    }

    /** InputStream で指定されたストリームからXML(Falcon)をロードします。
     */
    protected void load(XMLHandler handler, InputStream in) throws ExecuteException {
        if (_validate) {
            load(handler, in, createValidationParser());
        } else {
            load(handler, in, createNonValidationParser());
        }
    }

    /**
     * _location is set before parsing so that error positions name this source; the stream then
     * goes through the two-argument overload and therefore through the constructor's validation
     * choice.
     */
    protected final void load(XMLHandler handler, Location location) throws ExecuteException {
        _location = location;
        load(handler, location.getStream());
    }

    /**
     * Uses the given parser as it is, bypassing both _validate and the schema string.
     */
    protected final void load(XMLHandler handler, Location location, XMLReader parser) throws ExecuteException {
        _location = location;
        load(handler, location.getStream(), parser);
    }

    /** 検証用のパーサを作成します。内部で用いられるパーサは
     SAXParserFactory により作成されます。
     * <plaintext>
     * http://xml.org/sax/features/validation	true
     * http://apache.org/xml/features/validation/schema	true
     * http://apache.org/xml/features/validation/schema-full-checking	true
     * http://apache.org/xml/features/continue-after-fatal-error	false
     * </plaintext>
     */
    protected XMLReader createValidationParser() throws XMLException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(true);
            // Validation is enabled on the factory and again as a reader feature, with schema
            // checking and full checking on and continuation after a fatal error off, so the first
            // fatal error ends the parse. Any configuration failure, including an unrecognised
            // feature, becomes an XMLException with cause number 2000.
            XMLReader parser = factory.newSAXParser().getXMLReader();
            parser.setFeature("http://xml.org/sax/features/validation", true);
            parser.setFeature("http://apache.org/xml/features/validation/schema", true);
            parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
            parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", false);
            // 外部エンティティは展開しない
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The external schema location is set only when _schema is non-empty; its value is the
            // space-separated namespace and location pairs built by addSchema.
            if (!_schema.equals("")) {
                parser.setProperty(
                        "http://apache.org/xml/properties/schema/external-schemaLocation", 
                        _schema
                );
            }

            return parser;
        } catch (SAXNotRecognizedException e) {
            throw new XMLException(e, 2000);
        } catch (SAXNotSupportedException e) {
            throw new XMLException(e, 2000);
        } catch (FactoryConfigurationError e) {
            throw new XMLException(e, 2000);
        } catch (SAXException e) {
            throw new XMLException(e, 2000);
        } catch (ParserConfigurationException e) {
            throw new XMLException(e, 2000);
        }
    }

    /** 非検証用のパーサを作成します。
     */
    protected XMLReader createNonValidationParser() throws XMLException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader parser = factory.newSAXParser().getXMLReader();
            // 外部エンティティは展開しない
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            return parser;
        } catch (SAXNotRecognizedException e) {
            throw new XMLException(e, 2000);
        } catch (SAXNotSupportedException e) {
            throw new XMLException(e, 2000);
        } catch (FactoryConfigurationError e) {
            throw new XMLException(e, 2000);
        } catch (SAXException e) {
            throw new XMLException(e, 2000);
        } catch (ParserConfigurationException e) {
            throw new XMLException(e, 2000);
        }
    }

    public final void addSchema(Location namespace, Location schema) {
        addSchema(namespace.toString(), schema.toString());
    }

    /** XML 検証に用いられるスキーマの定義を消去します。
     *
     */
    public final void clearSchema() {
        _schema = "";
    }

    /**
     * A separator is added only when the list is already non-empty: adding (a, x.xsd) and then (b,
     * y.xsd) to an empty list gives "a x.xsd b y.xsd". A repeated namespace is listed again, not
     * replaced.
     */
    public final void addSchema(String namespace, String schema) {
        if (!_schema.equals("")) {
            _schema += " ";
        }
        _schema = _schema + namespace + " " + schema;
    }

    /**
     * schema must not be null, because addSchema and createValidationParser call equals on it.
     */
    public final void setSchema(String schema) {
        _schema = schema;
    }

    public XMLLoader(boolean validate) {
        _validate = validate;
    }

    private String _schema = "";

    private Location _location = null;

    private boolean _validate = true;
}
