package falcon.io.zip;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * ZIPアーカイブを展開します。
 * 
 */
public class Extract extends TagBase {
    private Attribute _zip;
    private Attribute _to;

    public static Extract factory(String tag,Map atts,List innerTag)  throws ExecuteException{
        Extract extract = new Extract();

        extract.setZip(AttributeUtil.getScript(atts,"zip"));
        extract.setTo(AttributeUtil.getScript(atts,"to"));

        return extract;
    }

    /**
     * Unpacks every entry of the zip archive below the to directory and returns in unchanged.
     * Either value may be a Location or any object taken through toString. Extraction runs only
     * when the archive name is not null. Entry names are decoded as MS932.
     */
    public Object execute(Object in) throws ExecuteException{
        String filename = null;
        Object o = _zip.execute(in);
        if(o instanceof Location){
            filename = ((Location)o).toFile().toString();
        } else if(o!=null){
            filename = o.toString();
        }
         
        
        String dir = "";
        o = _to.execute(in);
        if(o instanceof Location){
            dir = ((Location)o).toFile().toString();
        } else if(o!=null){
            dir = o.toString();
        }
        
        try{
    		if(filename!=null && dir!=null){
                // ZIPファイルを読み込み用オープンします
                ZipFile zip = new ZipFile(filename,"MS932");
    
                // 格納されているエントリーを順番に展開していきます。
                Enumeration enums = zip.getEntries();
                while( enums.hasMoreElements() ) {
                    // 各エントリーを取得し、名前等の情報を取得します
                    ZipEntry entry = (ZipEntry) enums.nextElement();
                    String name = entry.getName();
                    
                    entry.getSize();
                    InputStream is = null;
                    OutputStream os = null;
        
                    try{
                        // Both sides are canonicalized, so names with .. or symbolic links are
                        // compared by where they resolve. For example, the entry ../x under /out
                        // resolves to /x and is skipped.
                        File file = new File(dir + "/" + name);
                        // 展開先ディレクトリの外を指すエントリーは展開しません
                        if(!file.getCanonicalFile().toPath().startsWith(new File(dir + "/").getCanonicalFile().toPath())){
                            continue;
                        }
                        // A folder entry makes that folder; its files are written by their own entries
                        if(entry.isDirectory()){
                            file.mkdirs();
                            continue;
                        }
                        // ディレクトリが無い場合は作成します
                        File dirFile = file.getParentFile();
                        // Parent directories are created on demand. The result of mkdirs is not
                        // checked, so a failure shows up when the file is opened.
                        if(!dirFile.exists()){
                            dirFile.mkdirs();
                        }

                        // 取得したエントリー情報からインプットストリームを取得し、同時に
                        // BufferedOutputStream を構築して、エントリーを直接読み出し展開します
                        is = zip .getInputStream( entry );
                        os = new BufferedOutputStream(new FileOutputStream( file ) );

                        // 読み込み用のバッファを作成して、読み込みと書き込みを繰り返します
                        byte[] buf = new byte[4096];
                        int n;
                        // Copies 4096 bytes at a time until the entry stream reports the end.
                        while ((n = is.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }

                        

                    }catch(IOException e){
                        // A failure on one entry is printed, and the loop goes on with the next
                        // entry.
                        e.printStackTrace();
                    } finally {
                        // closeで全部閉じます
                        if( os != null ) os.close();
                        // An IOException from close escapes to the outer catch and ends the whole
                        // extraction.
                        if( is != null ) is.close();
                    }

                }		
    		}
		}catch(IOException e){
		    e.printStackTrace();
		}

        return in;
    }

    public Attribute getTo() {
        return _to;
    }

    public void setTo(Attribute to) {
        _to = to;
    }

    public Attribute getZip() {
        return _zip;
    }

    public void setZip(Attribute zip) {
        _zip = zip;
    }
}
