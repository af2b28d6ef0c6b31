/*
 * execute takes its source from the stream attribute or from IoUtil's current stream and evaluates
 * the size. It wraps the source in a LimitInputStream or LimitReader. The wrapper then takes the
 * source's place: it is assigned to the target attribute, or, when the current stream was used, it
 * is swapped in on IoUtil. Each wrapper keeps its own count from zero, in bytes for an InputStream
 * and in chars for a Reader, and skipped units count the same as read ones.
 */
package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.io.FilterInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * Wraps an InputStream or Reader so that reads return -1 once the running count of units read
 * reaches the size attribute.
 */
public class Limit extends TagBase {
	public static Limit factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		Limit limit = new Limit();	
		limit.setSize(AttributeUtil.getScript(atts, "size"));
		limit.setStream(AttributeUtil.getScript(atts, "stream"));
		limit.setTo(AttributeUtil.getAssign(atts, "to"));
		// Without a to attribute, the stream attribute doubles as the target, so the wrapper is
		// written back to where the source came from.
		if(limit._to == null) {
			limit.setTo(AttributeUtil.getAssign(atts, "stream"));
		}
		return limit; 
	}
	
    public Object execute(Object in) throws ExecuteException {
		Object io = null;
		if(_stream != null) {
			io = _stream.execute(in);
		} else {
			io = IoUtil.get();
		}

		// A size that does not evaluate to a Number leaves the limit at 0, and then the first read
		// already returns -1.
		long limit = 0;
		Object o = _size.execute(in);
		if(o instanceof Number) {
			limit = ((Number)o).longValue();
		}
		
		Object out = null;
		if(io instanceof InputStream) {
			out = new LimitInputStream((InputStream) io, limit);
			
		} else if(io instanceof Reader) {
			out = new LimitReader((Reader) io, limit);
			
		} else {
		    throw new ExecuteException(out, 8008);
		}

		if(_to != null) {
			_to.assign(out, in);
			
		} else if(_stream == null) {
			IoUtil.pop();
			IoUtil.push(out);
		}

    	return null;
    }

	public class LimitInputStream extends FilterInputStream {
		protected LimitInputStream(InputStream in, long limit) {
			super(in);
			_limit = limit;
		}
		
		public int read() throws IOException {
			if(_byte >= _limit) {
				return -1;
			}
				
			int c = in.read();
			if(c != -1) {
				_byte ++;
			}
			return c;
		}

		public int read(byte[] b, int off, int len) throws IOException {
			if(_byte >= _limit) {
				return -1;
			}
				
			// This asks for no more than what is left of the limit. With a limit of 10 and 8
			// already read, read(b, 0, 8) asks the source for 2. The min of an int and a long is a
			// long, but it never exceeds len, so the int cast keeps its value.
			int l =  in.read(b, off, (int) Math.min(len, _limit - _byte));
			// A -1 from the source is passed on without changing the count.
			if(l > 0) {
				_byte += l;
			}
			return l;
		}

		public long skip(long n) throws IOException {
			if(_byte >= _limit) {
				return 0;
			}
				
			long l = in.skip(Math.min(n, _limit - _byte));
			_byte += l;
			return l;
		}

		private long _byte = 0;
		private long _limit;
	}
	
	public class LimitReader extends FilterReader {
		protected LimitReader(Reader in, long limit) {
			super(in);
			_limit = limit;
		}
		
		public int read() throws IOException {
			if(_byte >= _limit) {
				return -1;
			}
				
			int c = in.read();
			if(c != -1) {
				_byte ++;
			}
			return c;
		}

		public int read(char[] cbuf, int off, int len) throws IOException {
			if(_byte >= _limit) {
				return -1;
			}
				
			// Same bound as the byte version, counted in chars instead of bytes.
			int l =  in.read(cbuf, off, (int) Math.min(len, _limit - _byte));
			if(l > 0) {
				_byte += l;
			}
			return l;
		}

		public long skip(long n) throws IOException {
			if(_byte >= _limit) {
				return 0;
			}
				
			long l = in.skip(Math.min(n, _limit - _byte));
			_byte += l;
			return l;
		}

		private long _byte = 0;
		private long _limit;
	}
	
	public Attribute getStream() {
		return _stream;
	}
	
	public void setStream(Attribute stream) {
		_stream = stream;
	}
	
	public Attribute getTo() {
		return _to;
	}
	
	public void setTo(Attribute to) {
		_to = to;
	}
	
	public Attribute getSize() {
		return _size;
	}
	
	public void setSize(Attribute size) {
		_size = size;
	}

	private Attribute _stream;
	private Attribute _to;
	private Attribute _size;
}
