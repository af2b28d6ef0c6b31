/*
 * Opens a ZIP stream around a given byte stream, stores it through the assignable zip attribute
 * and hands it to IoUtil.push. An output stream is wrapped for writing with commons-compress, and
 * an input stream is wrapped for reading with java.util.zip. Entry tags need their zip attribute
 * to yield a writing stream of this kind.
 */
package falcon.io.zip;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.io.IoUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.compress.zip.ZipOutputStream;

/**
 *  ZIPエントリーを読み書きします。
 * 
 */
public class Open extends falcon.TagBase {
    private Attribute _zip;
    private Attribute _output;
    private Attribute _input;
    
    public static Open factory(String tag,Map atts,List innerTag) throws ExecuteException{
        Open open = new Open();

        open.setZip(AttributeUtil.getAssign(atts,"zip"));
        open.setInput(AttributeUtil.getScript(atts,"input"));
        open.setOutput(AttributeUtil.getScript(atts,"output"));

        
        return open;
    }

    public Object execute(Object in) throws ExecuteException{
        Object input = null;
        Object output = null;

        if(_input!=null)input = _input.execute(in);
        if(_output!=null)output = _output.execute(in);


        // Output wins when both are given; if neither is a byte stream, the tag fails with code
        // 8005.
        if(output instanceof java.io.OutputStream){
            Object stm = null;
            
            // ZIPストリームを作成
        	ZipOutputStream zos = new ZipOutputStream((java.io.OutputStream)output);
        	// Entry names are encoded as MS932, the same charset the reading branch uses to decode
        	// them.
        	zos.setEncoding("MS932");
        	stm = zos;
            // Without a zip attribute, the stream is not assigned and is only passed to
            // IoUtil.push.
            if(_zip!=null)_zip.assign(stm,in);
            IoUtil.push(stm);
        } else if(input instanceof java.io.InputStream){
            Object stm = null;
            stm = new java.util.zip.ZipInputStream((java.io.InputStream)input, java.nio.charset.Charset.forName("MS932"));
            if(_zip!=null)_zip.assign(stm,in);
            IoUtil.push(stm);
        } else {
            throw new ExecuteException(in,8005);
        }

        return in;
    }

    public Attribute getZip() {
        return _zip;
    }

    public void setZip(Attribute attribute) {
        _zip = attribute;
    }

    public Attribute getOutput() {
        return _output;
    }

    public void setOutput(Attribute attribute) {
        _output = attribute;
    }

    public Attribute getInput() {
        return _input;
    }

    public void setInput(Attribute attribute) {
        _input = attribute;
    }
}
