/*
 * Renders a document through an XSLT stylesheet into FOP output. Four scripts are evaluated
 * against the input: source, stylesheet, output and FOP configuration. XmlUtil.xslfo is called
 * only when they yield two InputStreams, a Location and an OutputStream. No stream is opened or
 * closed here, and the input is returned unchanged.
 */
package falcon.io.xml;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Xslfo
 */
public class Xslfo extends TagBase {

    ////////////////////////////////////////////////////////////////////////////
    // static methods : tag compile
    ////////////////////////////////////////////////////////////////////////////

    public static Xslfo factory(
        String tag, Map atts, List innerTag
    ) throws ExecuteException {
        // Inner tags are ignored. Only the four attributes are read.
        Xslfo xslt = new Xslfo();
        xslt.setInput(AttributeUtil.getScript(atts, "input"));
        xslt.setXsl(AttributeUtil.getScript(atts, "xsl"));
        xslt.setOutput(AttributeUtil.getScript(atts, "output"));
        xslt.setConfig(AttributeUtil.getScript(atts, "config"));

        return xslt;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : Path
    ////////////////////////////////////////////////////////////////////////////

    public Object execute(Object in) throws ExecuteException {
        // An unset attribute leaves its value null, which fails the type check below.
        Object input = null;
        Object xsl = null;
        Object output = null;
        Object config = null;

        // The scripts run in the order input, output, xsl, config, which matters if they have side
        // effects.
        if (_input != null) {
            input = _input.execute(in);
        }
        if (_output != null) {
            output = _output.execute(in);
        }
        if (_xsl != null) {
            xsl = _xsl.execute(in);
        }
        if (_config != null) {
            config = _config.execute(in);
        }

        // A Location given as input or xsl is not opened here, so it falls through to code 8008.
        if(input instanceof InputStream &&
           xsl instanceof InputStream &&
           config instanceof Location &&
           output instanceof OutputStream ) {
               // Rendering errors are printed inside xslfo and rethrown unchecked.
               XmlUtil.xslfo(
                   (InputStream)input,
                   (InputStream)xsl,
                   (Location)config,
                   (OutputStream)output
            );
            return in;
        }

        // Any mismatch in type or a missing value gives ExecuteException code 8008.
        throw new ExecuteException(
            "",
            8008
        );
    }

    ////////////////////////////////////////////////////////////////////////////
    // private members
    ////////////////////////////////////////////////////////////////////////////

    private Attribute _input;

    /**
     * Script yielding the XSLT stylesheet as an InputStream.
     */
    private Attribute _xsl;

    private Attribute _output;

    /**
     * Script yielding the Location of the FOP configuration file.
     */
    private Attribute _config;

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

    public Attribute getConfig() {
        return _config;
    }

    public void setConfig(Attribute config) {
        _config = config;
    }
}
