/*
 * Reads one line per call from the stream attribute's value or from IoUtil's current stream, and
 * picks the reading method by the stream's type. When the input is used up, read returns null and
 * execute sets an Eof control on the Context, which Loop consumes to end its loop. Subclasses
 * replace the read methods to parse records instead of plain lines.
 */
package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;
import java.util.Map;

public class ReadLine extends TagBase {
	public static ReadLine factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		ReadLine readLine = new ReadLine();
		readLine.setStream(AttributeUtil.getScript(atts, "stream"));
		return readLine; 
	}
	
    public Object execute(Object in) throws ExecuteException {
		Object io = null;
		if(_stream != null) {
			io = _stream.execute(in);
		} else {
			io = IoUtil.get();
		}

		// BufferedReader is tested before Reader because it is one, so it gets readLine and any
		// subclass override for that type.
		if(io instanceof BufferedReader) {
			BufferedReader reader = (BufferedReader)io;			
			Object line = read(reader);
			if(line == null && _breakOnEnd == true) {
				Context context = ContextUtil.get();
				context.setControl(new Eof()); 
			}
			return line;

		} else if(io instanceof Reader) {
			Reader reader = (Reader)io;			
			Object line = read(reader);
			if(line == null && _breakOnEnd == true) {
				Context context = ContextUtil.get();
				context.setControl(new Eof()); 
			}
			return line;

		} else if(io instanceof InputStream) {
			InputStream is = (InputStream)io;			
			Object line = read(is);
			if(line == null && _breakOnEnd == true) {
				Context context = ContextUtil.get();
				context.setControl(new Eof()); 
			}
			return line;

		} else {
			// No usable stream, including null, is treated as end of input regardless of
			// breakOnEnd.
			Context context = ContextUtil.get();
			context.setControl(new Eof());
			return null;
		}
    }

    public Object read(BufferedReader reader) throws ExecuteException {
    	Object line;
		try {
			line = reader.readLine();
		} catch (IOException e) {
    		throw new ExecuteException(e, 8007);
		}
		return line;
    }

	public Object read(Reader reader) throws ExecuteException {
		try {
			boolean start = true;
			StringBuffer sb = new StringBuffer();
			
    		int i = -1;
    		while((i = reader.read()) != -1) {
				start = false;
				
    			char ch = (char)i;
    			// Only LF ends a line and is dropped, while a CR stays in the text, so "a\r\n"
    			// yields "a\r".
    			if(ch == 0xa) {
					break;
				}
    			
    			sb.append(ch);
    		}

    		// This returns null only when nothing at all was read. A lone newline gives the empty
    		// string, and a last line without a newline is returned before the next call gives
    		// null.
    		if(start) {
    			return null;
    		}
    		
    		return sb.toString();

		} catch (IOException e) {
    		throw new ExecuteException(e, 8007);
		}
	}

	public Object read(InputStream is) throws ExecuteException {
		try {
			boolean start = true;
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		int i = -1;
    		while((i = is.read()) != -1) {
				start = false;
				
    			// CR and LF each end a line, so "a\r\nb" yields "a", then "" for the LF, then "b".
    			if(i == 0xd || i == 0xa) {
					break;
				}
    			baos.write(i);
    		}

    		if(start) {
    			return null;
    		}
    		
    		// The bytes are decoded with Java's JISAutoDetect charset.
    		String s = new String(baos.toByteArray(), "JISAutoDetect");
    		return s;

		} catch (IOException e) {
    		throw new ExecuteException(e, 8007);
		}
	}
	
	public boolean isBreakOnEnd() {
		return _breakOnEnd;
	}
	
	public void setBreakOnEnd(boolean breakOnEnd) {
		_breakOnEnd = breakOnEnd;
	}

	public Attribute getStream() {
		return _stream;
	}
	
	public void setStream(Attribute stream) {
		_stream = stream;
	}
	
	/**
	 * Defaults to true and the factory never changes it, so end of input stops an enclosing Loop.
	 */
	private boolean _breakOnEnd = true;
	private Attribute _stream;
}
