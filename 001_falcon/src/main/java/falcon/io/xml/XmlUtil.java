/*
 * Keeps a per-thread stack of XmlContext objects, so nested tag classes find the document being
 * written without it being passed along, and runs XSL-FO rendering. XML.execute pushes a context
 * and pops it in finally, while Element, Text and XmlAttribute read the top through get. get and
 * pop on an empty stack raise ExecuteException code 1006. xslfo is synchronized on the class, so
 * renders never overlap while it sets the static FOP baseDir.
 */
package falcon.io.xml;

import falcon.ExecuteException;
import falcon.loader.Location;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.logger.NullLogger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.Options;
import org.apache.fop.configuration.Configuration;

public class XmlUtil {

    ////////////////////////////////////////////////////////////////////////////
    // construct
    ////////////////////////////////////////////////////////////////////////////

    private XmlUtil() {
    }

    ////////////////////////////////////////////////////////////////////////////
    // private class : ThreadLocal Storage
    ////////////////////////////////////////////////////////////////////////////

    private static class ThreadLocalXml extends ThreadLocal {
        ////////////////////////////////////////////////////////////////////////
        // initialize value
        ////////////////////////////////////////////////////////////////////////

        public Object initialValue() {
            // Each thread gets its own stack on first use, so contexts never cross threads.
            return new XmlContextStack();
        }

        ////////////////////////////////////////////////////////////////////////
        // private class : Context Stack
        ////////////////////////////////////////////////////////////////////////

        private class XmlContextStack {

            ////////////////////////////////////////////////////////////////////
            // constructor
            ////////////////////////////////////////////////////////////////////

            public XmlContextStack() {
            }

            ////////////////////////////////////////////////////////////////////
            // public methods : execute
            ////////////////////////////////////////////////////////////////////

            public void push(XmlContext context) {
                _contextStack.push(context);
            }

            public XmlContext pop() throws ExecuteException {
                try {
                    // Stack.pop throws EmptyStackException when empty. Both exception types map to
                    // code 1006.
                    XmlContext context = (XmlContext)_contextStack.pop();
                    return context;

                } catch(EmptyStackException e) {
                    throw new ExecuteException(e, 1006);
                } catch(NoSuchElementException e) {
                    throw new ExecuteException(e, 1006);
                }
            }

            public XmlContext get() throws ExecuteException {
                try {
                    // lastElement reads the top without removing it and throws
                    // NoSuchElementException when the stack is empty.
                    return (XmlContext)_contextStack.lastElement();

                } catch(NoSuchElementException e) {
                    throw new ExecuteException(e, 1006);
                }
            }

            ////////////////////////////////////////////////////////////////////
            // private members
            ////////////////////////////////////////////////////////////////////

            private final Stack _contextStack = new Stack();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // private member
    ////////////////////////////////////////////////////////////////////////////

    private static ThreadLocalXml xcon = new ThreadLocalXml();

    ////////////////////////////////////////////////////////////////////////////
    // static methods
    ////////////////////////////////////////////////////////////////////////////

    public static XmlContext get() throws ExecuteException {
        // The top context stays on the stack. Only pop removes it.
        return ((ThreadLocalXml.XmlContextStack)xcon.get()).get();
    }

    public static XmlContext pop() throws ExecuteException {
        XmlContext context = ((ThreadLocalXml.XmlContextStack)xcon.get()).pop();
        return context;
    }

    public static void push(XmlContext context) throws ExecuteException {
        ((ThreadLocalXml.XmlContextStack)xcon.get()).push(context);
    }

    public static synchronized void xslfo(
        InputStream input,
        InputStream xsl,
        Location config,
        OutputStream output
    ) throws ExecuteException {
        try {

            Driver driver = new Driver();
            // NullLogger discards FOP's log output.
            driver.setLogger(new NullLogger());
            driver.setRenderer(1);
            driver.setOutputStream(output);
            // loads the FOP configuration file
            new Options(config.toFile());

            // Fix baseDir
            Configuration.put("baseDir", config.toFile().getParent().toString());

            // SAXResult feeds the transformer's output straight into FOP's content handler as SAX
            // events, so no intermediate FO document is stored.
            Result res = new SAXResult(driver.getContentHandler());
            Source src = new StreamSource(input);
            Source xsltSrc = new StreamSource(xsl);

            TransformerFactory factory = TransformerFactory.newInstance();
            // Secure processing, plus an empty ACCESS_EXTERNAL_DTD, blocks loading external DTDs
            // while the stylesheet is compiled and applied.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            Transformer transformer = factory.newTransformer(xsltSrc);

            // Start XSLT transformation and FOP processing
            transformer.transform(src, res);
            // Output reaches the caller's stream. The streams stay open.
            return;

        } catch(Exception e) {
            // Failures are printed and rethrown unchecked. The streams are not closed here; the
            // caller owns them.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
