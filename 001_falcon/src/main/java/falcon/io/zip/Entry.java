/*
 * Writes one entry into an open ZIP output stream, evaluating the input, zip and path attributes
 * against the incoming object on each execute. It fails when path is missing or zip is not a
 * ZipOutputStream. Otherwise the input's type picks the copy: byte streams go through unchanged,
 * while a Reader or any other object's text goes through a writer. Each call opens, fills and
 * closes its own entry, so several Entry tags can write in turn to the same stream.
 */
package falcon.io.zip;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.compress.zip.ZipEntry;
import org.apache.commons.compress.zip.ZipOutputStream;

/**
 * ZIPファイル内にファイルを作成します。
 *
 */
public class Entry extends falcon.TagBase {
    private Attribute _input;
    private Attribute _zip;
    private Attribute _path;

    public static Entry factory(String tag,Map atts,List innerTag) throws ExecuteException{
        Entry entry = new Entry();

        entry.setInput(AttributeUtil.getScript(atts,"input"));
        entry.setZip(AttributeUtil.getScript(atts,"zip"));
        entry.setPath(AttributeUtil.getScript(atts,"path"));

        return entry;
    }

    public Object execute(Object in) throws ExecuteException{
        Object input = null;
        Object zip = null;
        Object path = null;

        if(_input!=null)input = _input.execute(in);
        if(_zip!=null)zip = _zip.execute(in);
        if(_path!=null)path = _path.execute(in);


        // Both of these failures use code 8200, whereas a null input writes no entry and returns
        // normally.
        if(path != null){
            if(zip instanceof ZipOutputStream){
                if(input instanceof InputStream){
                    this.addEntry((ZipOutputStream)zip, (InputStream)input, path.toString());
                } else if(input instanceof java.io.Reader){
                    this.addEntry((ZipOutputStream)zip, (java.io.Reader)input, path.toString());
                } else if(input != null){
                    // Any other object is written as its toString text, so the Integer 42 becomes
                    // an entry holding the characters 42.
                    java.io.StringReader reader = new java.io.StringReader(input.toString());
                    this.addEntry((ZipOutputStream)zip, reader, path.toString());
                }
            } else {
                throw new ExecuteException("",8200);
            }
        } else {
            throw new ExecuteException("",8200);
        }

        return in;
    }

    private static void addEntry(ZipOutputStream zos, InputStream is, String path) throws ExecuteException {
        try {
            // エントリーの名前をセットします
            ZipEntry target = new ZipEntry( path );

            // ZipOutputStream の putNextEntry メソッドでエントリーを追加します
            zos.putNextEntry( target );

            // 入力ストリームからエントリー先ストリームで読み込みます
            byte[] buf = new byte[1024];
            int count;
            // Copies in 1024-byte chunks until read returns -1; the input stream is not closed
            // here.
            while( (count = is.read( buf, 0, 1024 )) != -1 ) {
                zos.write( buf, 0, count );
            }

            // クローズエントリーを呼び出してエレメントをクローズします。
            zos.closeEntry();
        } catch(IOException e){
            throw new ExecuteException("",8200);
        }
    }

    private static void addEntry(ZipOutputStream zos, java.io.Reader reader, String path) throws ExecuteException {
        try {
            // エントリーの名前をセットします
            ZipEntry target = new ZipEntry( path );

            // ZipOutputStream の putNextEntry メソッドでエントリーを追加します
            zos.putNextEntry( target );

            // The writer is never closed, because that would also close the ZIP stream; it encodes
            // with the platform default charset.
            java.io.OutputStreamWriter writer = new java.io.OutputStreamWriter(zos);

            // 入力ストリームからエントリー先ストリームで読み込みます
            char[] buf = new char[1024];
            int count;
            while( (count = reader.read( buf, 0, 1024 )) != -1 ) {
                writer.write( buf, 0, count );
            }

            // Flushing before closeEntry moves the writer's buffered bytes into this entry;
            // without it, the tail of the text could miss the entry.
            writer.flush();
            // クローズエントリーを呼び出してエレメントをクローズします。
            zos.closeEntry();
        }catch( IOException e ){
            throw new ExecuteException("",8200);
        }
    }

    public Attribute getInput() {
        return _input;
    }

    public Attribute getZip() {
        return _zip;
    }

    public void setInput(Attribute attribute) {
        _input = attribute;
    }

    public void setZip(Attribute attribute) {
        _zip = attribute;
    }

    public Attribute getPath() {
        return _path;
    }

    public void setPath(Attribute attribute) {
        _path = attribute;
    }
}
