/*
 * Wraps a java.net.URI that names a resource and turns it into a File, URL, Reader or InputStream
 * on demand. The constructors accept a string, file, URL, URI, class or package path and build a
 * URI from each, falling back to an absolute file URI for plain paths. resolve and relativize
 * derive new locations from this one. The URI sits in a single field that only normalize replaces
 * after construction.
 */
package falcon.loader;

import falcon.ExecuteException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * リソースの所在を表すクラスです。
 * 　指定された場所からリソースを読み出すためのストリームやURLを返します。
 *
 */
public class Location implements Serializable,Cloneable{
    /**
     * コンストラクタです。
     */
    public Location(Location location) throws XMLException {
        try{
            // A null argument leaves the URI null; otherwise the URI is rebuilt from its string
            // form.
            if(location!=null)_location = new URI(location._location.toString());
        } catch(URISyntaxException e){
            throw new XMLException(location,e,2001);
        }
    }
    /**
     * コンストラクタです。
     * 引数[uri]にはURIの構成に従った文字列を指定します。
     */
    public Location(String uri) throws XMLException{
        try{
            _location = new URI(uri);
            // A schemeless absolute path such as /data/a.xml becomes file:/data/a.xml. A relative
            // one such as conf/a.xml is rejected by this URI constructor and, like any unparsable
            // string, falls back to File, which makes it absolute against the working directory.
            if(_location.getScheme()==null){
                _location = new URI("file",null,uri,null);
            }
        }catch(URISyntaxException e){
            _location = new File(uri).toURI();
        }
    }
    /**
     * コンストラクタです。
     * 
     */
    public Location(File file) throws XMLException{
        _location = file.toURI();
    }
    /**
     * コンストラクタです。
     * 引数[packageName]には、リソースが存在するパッケージ名を指定します。
     * 引数[resource]には、リソースのファイル名を指定します。
     */
    public Location(String packageName,String resource) throws XMLException {
        try{
            String packagePath = packageName.replace('.','/');
            // An empty package name puts the resource at the class loader root; otherwise
            // falcon.conf and a.xml give falcon/conf/a.xml.
            if("".equals(packagePath))packagePath = resource;
            else packagePath = packagePath + "/" + resource;
            
            URL url = getClass().getClassLoader().getResource(packagePath);
            if(url==null)throw new XMLException(packageName + "." + resource,2002);
            _location = new URI(url.toString());
        }catch(URISyntaxException e){
            throw new XMLException(packageName + "." + resource,e,2002);
        }
    }
    /**
     * コンストラクタです。
     * 引数[cls]にはリソースが存在するクラスを指定します。
     * 引数[resource]にはリソースのファイル名を指定します。
     */
    public Location(Class cls,String resource) throws XMLException {
        try{
            java.net.URL url = cls.getResource(resource);
            if(url==null)throw new XMLException(cls.getName() + "." + resource,2002);
            _location = new URI(url.toString());
        }catch(URISyntaxException e){
            throw new XMLException(cls.getName() + "." + resource,2002);
        }
    }
    /**
     * コンストラクタです。
     * 引数[uri]はリソースのURIを指定します。
     */
    public Location(URI uri) {
        _location = uri;
    }
    /**
     * コンストラクタです。
     * 引数[url]はリソースのURLを指定します。
     */
    public Location(URL url) throws XMLException {
        try{
            _location = new URI(url.toString());
        }catch(NullPointerException e){
            // A null URL fails in toString and is reported as code 2003.
            throw new XMLException("null",2003);
        }catch(URISyntaxException e){
            throw new XMLException(url,2003);
        }
    }
    /**
     * 指定されるURIに対してこのリソースの相対URIを解決します。
     * @param location ロケーション
     * @return 相対ロケーション
     */
    final public Location resolve(Location location) throws ExecuteException{
        // Relative locations are resolved against this URI; absolute ones replace it.
        URI uri = location.toURI();
        // URI.resolve would return an opaque file URI such as file:sub/a.xml unchanged, so its
        // path is resolved alone: against file:/app/main.xml it gives file:/app/sub/a.xml.
        if(uri.isOpaque() && "file".equals(uri.getScheme())){
            return new Location(_location.resolve(uri.getRawSchemeSpecificPart()));
        }
        return new Location(_location.resolve(uri));
    }
    /**
     * 指定されるURI文字列に対してこのリソースの相対URIを解決します。
     */
    final public Location resolve(String uri){
        return new Location(_location.resolve(uri));
    }
    /**
     * このリソースを基準として指定されるリソースのURIを、相対化します。
     */
    final public Location relativize(Location location) {
        // The result is relative only when this URI's path is a prefix: file:/app/ and
        // file:/app/conf/a.xml give conf/a.xml, while an unrelated URI comes back unchanged.
        return new Location(_location.relativize(location.toURI()));
    }
    /**
     * このリソースを正規化します。
     */
    final public void normalize(){
        // Removes . and .. segments in place, so every holder of this object sees the change.
        _location = _location.normalize();
    }
    /**
     * このリソースをURIに変換します。
     * @return URI
     */
    final public URI toURI(){
        return _location;
    }
    /**
     * このリソースをファイルに変換します。
     * @return File
     * @exception falcon.ExecuteException ファイルに変換できない場合
     */
    final public File toFile() throws ExecuteException{
        try{
            // File accepts only an absolute, hierarchical file URI without authority, query or
            // fragment; anything else becomes code 2008.
            return new File(_location);
        } catch(IllegalArgumentException e){
    		throw new ExecuteException(_location, e, 2008);
        }
    }
    /**
     * このリソースをURLに変換します。
     * @return URL
     * @exception XMLException 不正なURL
     */
    final public URL toURL() throws XMLException{
        try{
            // A relative URI, such as one made by relativize, has no protocol and fails here with
            // code 2004.
            return new URL(_location.toString());
        } catch(MalformedURLException e){
    		throw new XMLException(e, 2004);
        }
    }
    /**
     * このリソースからReaderを取得します。
     * @return Reader
     * @exception XMLException 不正なURL、または入出力エラー
     */
    final public Reader getReader()throws XMLException{
        try{
            URL url = toURL();
            // Text is always decoded as MS932, whatever the resource's own encoding; the caller
            // must close the reader.
            return new BufferedReader(new InputStreamReader(url.openStream(), "MS932"));
    	} catch(NullPointerException e){
    		throw new XMLException(toString(), e, 2005);
    	} catch(IOException e){
    		throw new XMLException(toString(), e, 2005);
        }
    }

    /**
     * このリソースから入力ストリームを取得します。
     * @return InputStream
     * @exception XMLException 不正なURL、または入出力エラー
     */
    final public InputStream getStream()throws XMLException{
        try{
            URL url = toURL();
            return new BufferedInputStream(url.openStream());
    	} catch(NullPointerException e){
    		throw new XMLException(toString(), e, 2005);
    	} catch(IOException e){
    		throw new XMLException(toString(), e, 2005);
        }
    }

    /**
     * このリソースを文字列に変換します。
     * @return リソースの文字列表現
     */
    final public String toString(){
        if(_location!=null){
            // File locations print as their decoded path only, so file:/app/a%20b.xml shows as
            // /app/a b.xml; other schemes print the full URI.
            if("file".equals(_location.getScheme())){
                return _location.getPath();
            } else {
                return _location.toString();
            }
        }
        return null;
    }
    
    public Object clone() throws CloneNotSupportedException{
        try{
            // Copies through the copy constructor instead of Object.clone and turns its
            // XMLException into CloneNotSupportedException.
            return new Location(this);
        } catch(XMLException e){
            throw new CloneNotSupportedException();
        }
    }

    private URI _location = null;
}
