/*
 * Opens a stream for later tags according to the mode. The modes cover reading, writing, appending
 * to or creating a file named by an input Location, an in-memory input or output buffer, and the
 * process's standard input or output. Each opener builds the stream and assigns it through the
 * stream attribute when one is set. When close is on, it also pushes the stream onto IoUtil so
 * tags such as ReadLine find it as the current stream. Text streams use the encode attribute as
 * charset, while binary mode gives raw byte streams.
 */
package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;
import falcon.loader.XMLException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class Open extends TagBase {
	public static Open factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		Open open = new Open();
		
		String encode = AttributeUtil.toString(atts, "encode");
		if(encode == null || "".equals(encode)) {
			// An absent or empty encode attribute falls back to the MS932 charset.
			encode = "MS932";
		}
		open.setEncode(encode);

		open.setMode(AttributeUtil.toString(atts, "mode"));
		open.setBinary(AttributeUtil.toboolean(atts, "binary"));
		open.setStream(AttributeUtil.getAssign(atts, "stream"));
		// close defaults to true, so unless it is turned off, each file or buffer stream opened
		// here also becomes IoUtil's current stream.
		open.setClose(AttributeUtil.toboolean(atts, "close", true));
		return open; 
	}

    
	public void openRead(Location location, Object in) throws ExecuteException {
    	Object stm = null;
    	if(isBinary()) {
    		try {
            	stm = new BufferedInputStream(location.toURL().openStream());
    		} catch(NullPointerException e) {
                throw new XMLException(this.toString(), e, 8005);
    		} catch(IOException e) {	
                throw new XMLException(this.toString(), e, 8005);
    		}
    	} else {
    		try {
    			// The value japanease selects JapaneaseInputStreamReader instead of a named
    			// charset.
    			if("japanease".equals(_encode)) {
    				stm = new BufferedReader(new JapaneaseInputStreamReader(new BufferedInputStream(location.toURL().openStream())));
    			} else {
    				stm = new BufferedReader(new InputStreamReader(location.toURL().openStream(), _encode));
    			}
    		} catch(NullPointerException e) {
                throw new XMLException(this.toString(), e, 8005);
    		} catch(IOException e) {	
                throw new XMLException(this.toString(), e, 8005);
    		}
    	}

    	if(_stream != null) {
    		_stream.assign(stm, in);
    	}

    	if(_close == true) {
    		IoUtil.push(stm);
    	}
	}

	public void openWrite(Location location, Object in) throws ExecuteException {
    	Object stm = null;
       	File file = location.toFile();
       	// A null File from the Location is error 8005.
       	if(file == null) {
            throw new ExecuteException(location, 8005);
       	}

       	if(isBinary()) {
			try {
				// Opening without append truncates an existing file.
				stm = new BufferedOutputStream(new FileOutputStream(file, false));
			} catch (FileNotFoundException e) {
	            throw new ExecuteException(file, 8005);
			}    		
    	} else {
	        stm = openWriter(file, false);
    	}

    	if(_stream != null) {
    		_stream.assign(stm, in);
    	}

    	if(_close == true) {
    		IoUtil.push(stm);
    	}
	}
	
	public void createWrite(Location location, Object in) throws ExecuteException {
    	Object stm = null;
       	File file = location.toFile();
       	if(file == null) {
            throw new ExecuteException(location, 8005);
       	}

       	try {
			// createNewFile is true only when the file did not exist and was made, so an existing
			// file is never opened or truncated.
			if(file.createNewFile() == true) {
		       	if(isBinary()) {
					try {
						stm = new BufferedOutputStream(new FileOutputStream(file, false));
					} catch (FileNotFoundException e) {
			            throw new ExecuteException(file, 8005);
					}    		
		    	} else {
			        stm = openWriter(file, false);
		    	}
		
		    	if(_stream != null) {
		    		_stream.assign(stm, in);
		    	}
		
		    	if(_close == true) {
		    		IoUtil.push(stm);
		    	}

			} else {
		    	// For an existing file, the stream variable is set to null and nothing is pushed,
		    	// so the script can test for null to see that the file was already there.
		    	if(_stream != null) {
		    		_stream.assign(null, in);
		    	}
			}
		} catch (IOException e) {
            throw new ExecuteException(file, 8005);
		}
	}

	public void openAppend(Location location, Object in) throws ExecuteException {
    	Object stm = null;
       	File file = location.toFile();

       	if(isBinary()) {
			try {
				// Append mode writes at the end of the file and creates it if it is absent.
				stm = new BufferedOutputStream(new FileOutputStream(file, true));
			} catch (FileNotFoundException e) {
	            throw new ExecuteException(file, 8005);
			}    		
    	} else {
	        stm = openWriter(file, true);
    	}

    	if(_stream != null) {
    		_stream.assign(stm, in);
    	}

    	if(_close == true) {
    		IoUtil.push(stm);
    	}
	}
	
	public void openInputBuffer(Object in) throws ExecuteException {
    	Object stm = null;
    	if(isBinary()) {
    		// A null input leaves stm null, and it is still assigned and, with close on, pushed.
    		if(in != null) {
    			if(in instanceof ByteArrayOutputStream) {
    				stm = new ByteArrayInputStream(((ByteArrayOutputStream)in).toByteArray());
    			} else {
    				// getBytes uses the platform default charset, not _encode.
    				stm = new ByteArrayInputStream(in.toString().getBytes());
    			}
    		}
    	} else {
	    	if(in != null) {
	    		if(in instanceof InputStream) {
	    			// An InputStream is decoded with the platform default charset, not _encode.
	    			stm = new BufferedReader(new InputStreamReader((InputStream)in ));
	    		} else if(in instanceof ByteArrayOutputStream) {
      				ByteArrayOutputStream baos = (ByteArrayOutputStream)in;
       				try {
   						// Bytes collected by a binary outputBuffer are decoded with _encode. An
   						// unknown charset only prints a stack trace and leaves stm null.
   						String buf = baos.toString(_encode);
						stm = new StringReader(buf);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	    		} else {
	    			// Anything else, including a StringWriter from a text outputBuffer, is read
	    			// back through its toString value.
	    			stm = new StringReader(in.toString());
	    		}
	    	}
    	}

    	if(_stream != null) {
    		_stream.assign(stm, in);
    	}
   		
    	if(_close == true) {
    		IoUtil.push(stm);
    	}
	}
	
	public void openOutputBuffer(Object in) throws ExecuteException {
    	Object stm = null;
    	if(isBinary()) {
    		// Each call makes a fresh, empty buffer; pass it back in with mode inputBuffer to read
    		// what was written.
    		stm = new ByteArrayOutputStream();
    	} else {
    		stm = new StringWriter();
    	}

    	if(_stream != null) {
    		_stream.assign(stm, in);
    	}

    	if(_close == true) {
    		IoUtil.push(stm);
    	}
	}
	
    public Object execute(Object in) throws ExecuteException {
		Location location = null;
		// The file modes apply only to a Location input. A Location with any other mode falls
		// through to the buffer and standard stream modes below.
		if(in instanceof Location) {
			location = (Location)in;
			if("read".equals(_mode)) {
				openRead(location, in);
				return in;
			
			} else if("write".equals(_mode)) {
				openWrite(location, in);
				return in;

			} else if("append".equals(_mode)) {
				openAppend(location, in);
				return in;

			} else if("create".equals(_mode)) {
				createWrite(location, in);
				return in;
			}
		}
		
		if("outputBuffer".equals(_mode)) {
			openOutputBuffer(in);
			return in;
		
		} else if("inputBuffer".equals(_mode)) {
			openInputBuffer(in);
			return in;
		
		} else if("stdin".equals(_mode)) {
	    	// Standard input and output are only assigned, never pushed onto IoUtil, whatever
	    	// close says.
	    	Object stm = null;

			stm = System.in;
			
	    	if(_stream != null) {
	    		_stream.assign(stm, in);
	    	}

			return in;
		} else if("stdout".equals(_mode)) {
	    	Object stm = null;

			stm = System.out;
			
	    	if(_stream != null) {
	    		_stream.assign(stm, in);
	    	}

			return in;
		}

		// An unknown mode, or a file mode with a non-Location input, is error 8005.
		throw new ExecuteException(in, 8005);
	}

    public String getMode() {
		return _mode;
	}

	public void setMode(String mode) {
		_mode = mode;
	}
	
	public boolean isBinary() {
		return _binary;
	}
	
	public void setBinary(boolean isBinary) {
		_binary = isBinary;
	}
	
	public Attribute getStream() {
		return _stream;
	}
	
	public void setStream(Attribute stream) {
		_stream = stream;
	}
	
	public String getEncode() {
		return _encode;
	}
	
	public void setEncode(String encode) {
		_encode = encode;
	}
	
	/**
	 * A text writer in _encode. When the encoding is not supported, the file stream that was
	 * already opened is closed before 8005 is thrown.
	 */
	private BufferedWriter openWriter(File file, boolean append) throws ExecuteException {
		FileOutputStream fos = null;
		try {
			// With append false the file is truncated; with true, writing starts at its end.
			fos = new FileOutputStream(file, append);
			return new BufferedWriter(new OutputStreamWriter(fos, _encode));
		} catch (IOException e) {
			if(fos != null) {
				try {
					fos.close();
				} catch (IOException ce) {
				}
			}
			throw new ExecuteException(file, 8005);
		}
	}

	public boolean isClose() {
		return _close;
	}
	
	public void setClose(boolean close) {
		_close = close;
	}

	private String _mode;
	private boolean _binary;
	private Attribute _stream;
	private String _encode;
	private boolean _close;
}
