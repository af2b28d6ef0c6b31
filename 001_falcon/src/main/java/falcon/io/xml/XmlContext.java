/*
 * Holds the output target and layout state for one XML document. The target is a Writer, or an
 * OutputStream plus an encoding; the state is an indentation depth and a flag that records whether
 * text was written last. startTag raises the depth and endTag lowers it, so they must be paired.
 * endTag skips the line break when text came last, keeping text on the same line as its tags.
 * IOExceptions from the target are swallowed by both write methods, so failed output goes
 * unreported.
 */
package falcon.io.xml;

import falcon.ExecuteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class XmlContext {

    ////////////////////////////////////////////////////////////////////////////
    // constructor
    ////////////////////////////////////////////////////////////////////////////

    XmlContext(Writer writer) {
        // The stream and encoding stay null, so output goes only to the writer.
        _writer = writer;
        _tab = 0;
        _txt = false;
    }

    XmlContext(OutputStream stream, String encode) {
        // The encoding is passed to String.getBytes. An unknown name throws
        // UnsupportedEncodingException, an IOException, which write swallows, so such strings are
        // lost.
        _stream = stream;
        _encode = encode;
        _tab = 0;
        _txt = false;
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////

    public String tab() {
        // Builds one tab per depth level. Example: depth 2 gives two tabs; depth zero or below
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<_tab; i++) sb.append("\t");
        return sb.toString();
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : write
    ////////////////////////////////////////////////////////////////////////////

    public void inc() {
        _tab++;
    }

    public void dec() {
        _tab--;
    }

    /**
     * Output goes to every target that is set, which can be both after setWriter is used on a
     * stream context. Null strings are ignored.
     */
    public void write(String str) {
        if(str != null) {
            try {
                if(_writer != null) _writer.write(str);
                if(_stream != null) _stream.write(str.getBytes(_encode));
            } catch (java.io.IOException e) {
            }
        }
    }

    public void write(byte[] b, int offset, int len) {
        try {
            if(_writer != null) {
                // Bytes are decoded with the platform default charset for a Writer target.
                _writer.write(new String(b, offset, len));
            }
            if(_stream != null) {
                _stream.write(b, offset, len);
            }
        } catch (java.io.IOException e) {
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // public methods : entry
    ////////////////////////////////////////////////////////////////////////////

    public void text(Object obj) {
        if(obj != null) {
            String txt = obj.toString();
            // & must be replaced first. Otherwise the & in "&lt;" added by later steps would
            // become "&amp;lt;". Example: a<b&c gives a&lt;b&amp;c.
            txt = and.matcher(txt).replaceAll("&amp;");
            txt = lt.matcher(txt).replaceAll("&lt;");
            txt = gt.matcher(txt).replaceAll("&gt;");
            // Quotes are escaped too, so the same method can write values inside double-quoted
            // attributes.
            txt = quot.matcher(txt).replaceAll("&quot;");
            write(txt);
            // Marks that text came last, so the next endTag writes its closing tag right after the
            // text.
            _txt = true;
        }
    }
    private Pattern and = Pattern.compile("&");
    private Pattern lt = Pattern.compile("<");
    private Pattern gt = Pattern.compile(">");
    private Pattern quot = Pattern.compile("\"");

    /**
     * Copies in chunks of 1024 bytes, or 1024 chars for a Writer, until read returns -1. A read of 0 just loops again. The closing
     * marker is written even when reading fails.
     */
    public void cdata(Object obj) {
        if(obj instanceof InputStream) {
            InputStream is = (InputStream)obj;
            try {
                write("<![CDATA[");
                try {
                    if(_writer != null) {
                        // A Writer gets the bytes decoded as one stream, so no character is split.
                        Reader reader = new InputStreamReader(is);
                        char[] buf = new char[1024];
                        int len = 0;
                        while((len=reader.read(buf))>=0) {
                            write(new String(buf, 0, len));
                        }
                    } else {
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while((len=is.read(buf))>=0) {
                        write(buf, 0, len);
                    }
                    }
                } catch (IOException e) {
                    // After the unchecked rethrow, the outer finally still writes "]]>", but _txt
                    // is left unchanged.
                    throw new RuntimeException(e);
                }
            } finally {
                write("]]>");
            }
            _txt = true;

        } else if(obj != null) {
            // The string is written inside CDATA without escaping.
            String txt = obj.toString();
            write("<![CDATA[");
            try {
                write(txt);
            } finally {
                write("]]>");
            }

            _txt = true;
        }
    }

    public void closedTag(
        String name,
        List attributes,
        Object in
    ) throws ExecuteException {
        // A null or empty name writes nothing, and the depth is unchanged. Example: depth 1 and
        // name br give a line break, one tab, "<br", the attributes, then "/>".
        if(name != null && !"".equals(name)) {

            write("\r\n"+tab());

            write("<" + name);
            try {
                // attribute
                attribute(attributes, in);
            } finally {
                // "/>" is in finally so the tag is closed even when an attribute throws.
                write("/>");
            }

            _txt = false;
        }
    }

    public void startTag(
        String name,
        List attributes,
        Object in
    ) throws ExecuteException {
        if(name != null && !"".equals(name)) {

            write("\r\n"+tab()+"<" + name);
            try {
                // attribute
                attribute(attributes, in);
            } finally {
                write(">");
            }
            // The depth rises after ">", so child tags indent one level deeper than this start
            // tag.
            inc();

            _txt = false;
        }
    }

    public void attribute(
        List attributes,
        Object in
    ) throws ExecuteException {
        // Every item must be an XmlAttribute, or the cast throws ClassCastException.
        for (Iterator iterator=attributes.iterator(); iterator.hasNext();) {
            XmlAttribute attrib = (XmlAttribute)iterator.next();
            write(" ");
            attrib.write(in);
        }
    }

    public void endTag(String name) throws ExecuteException {
        if(name != null && !"".equals(name)) {
            // The depth is lowered before tab() is built, so the closing tag lines up with its
            // start tag. Example: <a> at depth 0 with child tags closes as a line break plus </a>;
            // with only text it closes as <a>text</a>.
            dec();
            if(!_txt) {
                write("\r\n"+tab());
            }
            write("</" + name+">");
            // Clears the flag, so an enclosing endTag starts a new line.
            _txt = false;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // private members
    ////////////////////////////////////////////////////////////////////////////

    private Writer _writer;
    private OutputStream _stream;
    /**
     * Indentation depth: raised by startTag and lowered by endTag.
     */
    private int _tab;
    /**
     * True when the last output was text or CDATA; tag methods reset it.
     */
    private boolean _txt;
    private String _encode;

    ////////////////////////////////////////////////////////////////////////////
    // accessor
    ////////////////////////////////////////////////////////////////////////////

    public Writer getWriter() {
        return _writer;
    }

    /**
     * Setting a writer on a stream context makes every later write go to both targets.
     */
    public void setWriter(Writer writer) {
        _writer = writer;
    }

    public int getTab() {
        return _tab;
    }

    public void setTab(int tab) {
        _tab = tab;
    }
}
