/*
 * Creates the directory named by the input Location, including missing parents, and passes the
 * input on; a non-Location input is error 8005.
 */
package falcon.io;

import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Mkdir extends TagBase {
	public static Mkdir factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		Mkdir mkdir = new Mkdir();
		return mkdir; 
	}
	
    public Object execute(Object in) throws ExecuteException {
    	Location location = null;
    	
    	if(in instanceof Location) {
    		location = (Location)in;
    	} else {
    		throw new ExecuteException(in, 8005);
    	}
    	
       	// The boolean from mkdirs is not checked, so an existing directory is not an error.
       	File dir = location.toFile();
       	dir.mkdirs();
        return in;
    }
}
