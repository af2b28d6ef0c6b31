/*
 * Tag that turns a file name into a Location or a URL string, depending on its "mode" attribute.
 * The name comes from the "file" script evaluated against the input, or is the input itself when
 * there is no script. With no mode the name resolves under /WEB-INF/ in the servlet context. Mode
 * "file" resolves under the upload base directory and rejects paths that leave it, and "resource"
 * resolves from the web root. Modes "url" and "relative" return URL-encoded strings instead of a
 * Location. A null name or any other mode ends in ExecuteException 8001.
 */
package falcon.web;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class LocationTag extends TagBase
{

    public LocationTag()
    {
    }

    public static LocationTag factory(String id, Map attrib, List innerTag)
        throws ExecuteException
    {
        LocationTag location = new LocationTag();
        location.setFile(AttributeUtil.getScript(attrib, "file"));
        location.setMode(AttributeUtil.toString(attrib, "mode"));
        return location;
    }

    public Object execute(Object pt)
        throws ExecuteException
    {
        return createLocation(pt);
    }

    public Object createLocation(Object in)
        throws ExecuteException
    {
        // Without a "file" script, the input object itself is the file name.
        Object filename = in;
        if(_file != null)
            filename = _file.execute(in);
        // A null name skips every branch and reaches the 8001 exception at the end.
        if(filename != null){
        	if(_mode==null){
	            File file = null;
	    		// The ServletContext is the root of the "context" subscope in the global scope;
	    		// for the name "conf/a.xml" the result is the real path of /WEB-INF/conf/a.xml.
	    		ServletContext context = (ServletContext)ContextUtil.get().getScope("global").getSubscope("context").getRoot();
	            return new Location(context.getRealPath("/WEB-INF/"+filename.toString()));
        	}
        	else if(_mode.equals("file")){
	            File file = null;
	            try
	            {
	                // Appending "." makes the canonical form of base the upload directory itself,
	                // so it compares directly with the canonical file.
	                File base = new File(WebUtil.getWebApplication().getWebDefault().getUploadBaseDirectory(), ".");
	                file = new File(WebUtil.getWebApplication().getWebDefault().getUploadBaseDirectory(), filename.toString());
	                // Both paths are canonicalized before isWithin so that "..", for example
	                // "../x", is resolved first; a name that ends up outside base gives 8001.
	                file = file.getCanonicalFile();
	                base = base.getCanonicalFile();
	                if(!isWithin(base, file))
	                    throw new ExecuteException(filename, 8001);
	            }
	            catch(IOException e)
	            {
	                // A failure while canonicalizing is reported with the same code 8001.
	                throw new ExecuteException(filename, e, 8001);
	            }
	            return new Location(file);
        	}
        	else if(_mode.equals("resource")){
	            File file = null;
	    		ServletContext context = (ServletContext)ContextUtil.get().getScope("global").getSubscope("context").getRoot();
	            return new Location(context.getRealPath(filename.toString()));
        	}
        	else if(_mode.equals("url")){
        		String extention="";
        		String url="";
        		try{
        			HttpServletRequest request = (HttpServletRequest)ContextUtil.get().getScope("global").getSubscope("request").getRoot();
        			WebDefault webDefault= WebUtil.getWebApplication().getWebDefault();
        			File file = new File(filename.toString());
        			String sfilename = file.getName();
        			url =  "http://"+request.getServerName()+request.getContextPath()+webDefault.getUploadBaseURL()+(file.getParent()==null ? "" : file.getParent())+"/"+URLEncoder.encode(sfilename, "UTF-8");	 
        			// Turns backslash separators in the parent directory into URL slashes.
        			url=url.replace('\\', '/');
        			// URLEncoderが空白を'+'にするため"%20"に置き換える
        			while (url.indexOf('+')>0) url=url.substring(0,url.indexOf('+'))+"%20"+url.substring(url.indexOf('+')+1);
                    // This mode returns a String, not a Location, so the result type depends on
                    // the mode.
                    return url;
        		}catch(UnsupportedEncodingException e){
	                // UTF-8 is a charset every Java platform must support, so this branch is not
	                // expected to run.
	                return new Location(url);
        		}
        	}
        	else if(_mode.equals("relative")){
        		String extention="";
        		String url="";
        		try{
        			File file = new File(filename.toString());
        			String sfilename = file.getName();
        			// The first character of the parent is dropped, so "/img/a b.png" becomes
        			// "img/a+b.png" and then "img/a%20b.png"; a name with no parent yields only
        			// the encoded file name.
        			url =  (file.getParent()==null ? "" : file.getParent().substring(1)+"/")+URLEncoder.encode(sfilename, "UTF-8");	    
        			url=url.replace('\\', '/');
        			while (url.indexOf('+')>0) url=url.substring(0,url.indexOf('+'))+"%20"+url.substring(url.indexOf('+')+1);
                    return url;
        		}catch(UnsupportedEncodingException e){
	                return new Location(url);
        		}
        	}
        	}
        throw new ExecuteException(filename, 8001);
    }

    /**
     * Compares strings after appending a separator, so base "/up" contains "/up/x" but not
     * "/up2/x"; a path equal to base counts as inside.
     */
    private static boolean isWithin(File base, File file)
    {
        String basePath = base.getPath();
        String filePath = file.getPath();
        if(filePath.equals(basePath))
            return true;
        if(!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        return filePath.startsWith(basePath);
    }

    public Attribute getFile()
    {
        return _file;
    }

    public void setFile(Attribute file)
    {
        _file = file;
    }

    /**
     * Script that yields the file name; null means the input object is used.
     */
    private Attribute _file;
    
    public String getMode()
    {
        return _mode;
    }

    public void setMode(String mode)
    {
        _mode=mode;
    }

    /**
     * Compared case-sensitively; null selects the /WEB-INF/ resolution.
     */
    private String _mode;
}
