/*
 * Moves or copies one file, with the tag name stored as the method. "move" tries a rename and, if
 * that fails and copy is allowed, copies the bytes and deletes the source; "copy" only copies. The
 * from and to attributes must evaluate to Locations, and nothing happens when the source does not
 * exist. moveFile and copyFile share the same stream loop, and only moveFile deletes afterward.
 */
package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class Move extends TagBase {
	public static Move factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		Move move = new Move();
		
		move.setFrom(AttributeUtil.getScript(atts, "from"));
		move.setTo(AttributeUtil.getScript(atts, "to"));
		// copy defaults to true, so a failed rename falls back to copying unless the tag turns it
		// off.
		move.setCopy(AttributeUtil.toboolean(atts, "copy", true));
		move.setMethod(tag);
		return move; 
	}
	
    public Object execute(Object in) throws ExecuteException {
    	Location from = null;
    	if(_from != null) {
        	Object o = _from.execute(in);
        	if(o instanceof Location) {
        		from = (Location)o;
        	}
    	}
    	
    	Location to = null;
    	if(_to != null) {
        	Object o = _to.execute(in);
        	if(o instanceof Location) {
        		to = (Location)o;
        	}
    	}
    	
    	// A from or to that evaluates to something other than a Location counts as missing here.
    	if(from == null || to == null) {
       		throw new ExecuteException(in, 8005);
       	}

    	if(from.toFile().exists() == true) {
        	if("move".equals(_method)) {
        		if(from.toFile().renameTo(to.toFile()) == false) {
        			// rename failed: fall back to copy and delete if allowed
        			try {
        				if(_copy == true) {
                			moveFile(from, to);
        				} else {
            				// This ExecuteException is not an IOException, so it passes the catch
            				// below unchanged.
            				throw new ExecuteException(null, 8013);
        				}
        			} catch(IOException e) {
        	    		throw new ExecuteException(e, 8013);
        			}
        		}
        		
        	} else if("copy".equals(_method)) {
    			try {
        			copyFile(from, to);
    			} catch(IOException e) {
    	    		throw new ExecuteException(e, 8013);
    			}
        	}
    	}

		return in;
    }
 
    public void moveFile(Location from, Location to) throws ExecuteException, IOException {
    	// Only regular files can be copied, so a directory whose rename failed ends as error 8014.
    	if(from.toFile().isFile()) {
    		FileInputStream fis = new FileInputStream(from.toFile());
    		try {
    		// The target is opened without append, so an existing file at to is overwritten.
    		FileOutputStream fos =  new FileOutputStream(to.toFile());
    		try {
    		byte[] buf = new byte[1024*4];
    		int i;
			// Copies in 4 KB blocks. read returns -1 at end of file and cannot return 0 with a
			// non-empty buffer.
			while((i = fis.read(buf)) > 0) {
				fos.write(buf, 0, i);
			}
			} finally {
			// The nested finally blocks close the output before the input, and each one runs even
			// when a read or write throws.
			fos.close();
			}
			} finally {
			fis.close();
			}
			
			// The source is deleted only after both streams closed without an exception; the
			// result of delete is not checked.
			from.toFile().delete();
    	} else {
    		throw new ExecuteException(null, 8014);
    	}
    }

    public void copyFile(Location from, Location to) throws ExecuteException, IOException {
    	if(from.toFile().isFile()) {
    		FileInputStream fis = new FileInputStream(from.toFile());
    		try {
    		FileOutputStream fos =  new FileOutputStream(to.toFile());
    		try {
    		byte[] buf = new byte[1024*4];
    		int i;
			while((i = fis.read(buf)) > 0) {
				fos.write(buf, 0, i);
			}
			} finally {
			fos.close();
			}
			} finally {
			fis.close();
			}
    	} else {
    		throw new ExecuteException(null, 8014);
    	}
    }
     
	public Attribute getFrom() {
		return _from;
	}

	public void setFrom(Attribute from) {
		_from = from;
	}

	public Attribute getTo() {
		return _to;
	}

	public void setTo(Attribute to) {
		_to = to;
	}

	public String getMethod() {
		return _method;
	}

	public void setMethod(String method) {
		_method = method;
	}
	
	public boolean isCopy() {
		return _copy;
	}
	
	public void setCopy(boolean copy) {
		_copy = copy;
	}

	private Attribute _from;
	private Attribute _to;
	private String _method;
	private boolean _copy;
}
