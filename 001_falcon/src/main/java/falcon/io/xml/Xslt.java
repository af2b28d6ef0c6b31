/*
 * Applies an XSLT stylesheet to an input document and writes the result. The input and stylesheet
 * may be InputStreams or Locations, which are opened here. The output may be an OutputStream or a
 * Location naming a file, which is created or truncated. Flags record which streams this method
 * opened, and only those are closed in finally; streams supplied by the caller stay open. The
 * output encoding defaults to MS932, and the input is returned unchanged.
 */
package falcon.io.xml;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Xslt
 */
public class Xslt extends TagBase {

    ////////////////////////////////////////////////////////////////////////////
    // static methods : tag compile
    ////////////////////////////////////////////////////////////////////////////

    public static Xslt factory(
        String tag, Map atts, List innerTag
    ) throws ExecuteException {
        Xslt xslt = new Xslt();
        xslt.setInput(AttributeUtil.getScript(atts, "input"));
        xslt.setXsl(AttributeUtil.getScript(atts, "xsl"));
        xslt.setOutput(AttributeUtil.getScript(atts, "output"));
        String encoding = AttributeUtil.toString(atts, "encoding");
        // A missing or empty encoding falls back to MS932. Example: encoding="" gives "MS932".
        if(encoding==null||"".equals(encoding)) encoding = "MS932";
        xslt.setEncoding(encoding);

        return xslt;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : Path
    ////////////////////////////////////////////////////////////////////////////

    public Object execute(Object in) throws ExecuteException {
        Object input = null;
        Object xsl = null;
        Object output = null;

        // The scripts run in the order input, output, xsl.
        if (_input != null) {
            input = _input.execute(in);
        }
        if (_output != null) {
            output = _output.execute(in);
        }
        if (_xsl != null) {
            xsl = _xsl.execute(in);
        }

        // These flags stay false for caller-supplied streams, so finally closes only the streams
        // opened here.
        boolean closeInput = false;
        boolean closeXsl = false;
        boolean closeOutput = false;
        try {

            if(input instanceof Location) {
                // The flag is set only after getStream returns, so a failing open leaves nothing
                // marked for closing.
                input = ((Location)input).getStream();
                closeInput = true;
            }

            if(xsl instanceof Location) {
                xsl = ((Location)xsl).getStream();
                closeXsl = true;
            }

            if(output instanceof Location) {
                File file = ((Location)output).toFile();
                if(file == null) {
                    // A Location without a file gives code 8005 carrying the Location.
                    throw new ExecuteException(
                        output,
                        8005
                    );

                } else {
                    try {
                        // append=false truncates an existing file. Buffered bytes reach the file
                        // when the stream is closed in finally.
                        output = new BufferedOutputStream(new FileOutputStream(file, false));
                        closeOutput = true;

                    } catch(FileNotFoundException e) {
                        // A file that cannot be opened gives code 8005 carrying the File.
                        throw new ExecuteException(
                            file,
                            8005
                        );
                    }
                }
            }

            // Any other combination, such as a String input, gives code 8008, and streams opened
            // above are still closed.
            if(input instanceof InputStream &&
               xsl instanceof InputStream &&
               output instanceof OutputStream) {
                    try {

                        TransformerFactory factory = TransformerFactory.newInstance();
                        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                        // Secure processing plus an empty ACCESS_EXTERNAL_DTD blocks external DTD
                        // loading for the stylesheet and the input.
                        factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                        Transformer transformer = factory.newTransformer(new StreamSource((InputStream)xsl));
                        // The encoding output property sets the character encoding the transformer
                        // writes.
                        transformer.setOutputProperty("encoding", _encoding);
                        transformer.transform(
                            new StreamSource((InputStream)input),
                            new StreamResult((OutputStream)output)
                        );

                    } catch (Exception e) {
                        // Transform errors are printed and rethrown unchecked. The output file may be left
                        // partly written.
                        e.printStackTrace();
                        throw new RuntimeException(e);
                    }
            } else {
                throw new ExecuteException(
                    "",
                    8008
                );
            }

        } finally {
            // Close failures are ignored. Closing the buffered output also flushes it to the file.
            try {

                if(closeInput && input instanceof InputStream) {
                    ((InputStream)input).close();
                }
                if(closeXsl && xsl instanceof InputStream) {
                    ((InputStream)xsl).close();
                }
                if(closeOutput && output instanceof OutputStream) {
                    ((OutputStream)output).close();
                }

            } catch(IOException e) {
            }
        }

        // Returns the input, not the transformed result.
        return in;
    }

    ////////////////////////////////////////////////////////////////////////////
    // private members
    ////////////////////////////////////////////////////////////////////////////

    private Attribute _input;

    private Attribute _xsl;

    private Attribute _output;

    /**
     * Never null after the factory, which falls back to MS932.
     */
    private String _encoding;

    ////////////////////////////////////////////////////////////////////////////
    // accessor
    ////////////////////////////////////////////////////////////////////////////

    public Attribute getInput() {
        return _input;
    }

    public Attribute getOutput() {
        return _output;
    }

    public Attribute getXsl() {
        return _xsl;
    }

    public void setInput(Attribute input) {
        _input = input;
    }

    public void setOutput(Attribute output) {
        _output = output;
    }

    public void setXsl(Attribute xsl) {
        _xsl = xsl;
    }

    public String getEncoding() {
        return _encoding;
    }

    public void setEncoding(String encoding) {
        _encoding = encoding;
    }
}
