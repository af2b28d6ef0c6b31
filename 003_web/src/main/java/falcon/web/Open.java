/*
 * Tag that sets up the HTTP response for a download and gives its output stream or writer to a
 * script variable. factory reads "stream", "file", "binary" and "encode", with MS932 as the
 * default encoding. execute marks the web control as a download and, when a file name is given,
 * sets an attachment Content-Disposition header. In binary mode it then assigns the response
 * output stream; otherwise it assigns the writer, but only if the input is an InputStream. The
 * assigned stream is pushed onto IoUtil, and every failure throws ExecuteException 8005.
 */
package falcon.web;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.io.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Open extends TagBase
{
	  public Open()
	    {
	    }

	    public static Open factory(String id, Map attrib, List innerTag)
	        throws ExecuteException
	    {
	        Open open = new Open();
	        open.setStream(AttributeUtil.getAssign(attrib, "stream"));
	        open.setFile(AttributeUtil.getScript(attrib, "file"));
	        open.setBinary(AttributeUtil.toboolean(attrib, "binary"));
	        String encode = AttributeUtil.toString(attrib, "encode");
	        // A missing or empty "encode" attribute falls back to MS932, which becomes the charset
	        // of text downloads.
	        if(encode == null || "".equals(encode))
	        	encode = "MS932";
	        open.setEncode(encode);
	        return open;
	    }

	    public Object execute(Object pt)
	        throws ExecuteException
	    {
	        // A stream target is required, since it is the only place the opened output is handed
	        // to.
	        if(_stream==null || "".equals(_stream))
	            throw new ExecuteException(pt, 8005);
	        HttpServletResponse response = WebUtil.getResponse();
	        WebUtil.getWebControl().setDownload(true);
	        if(_file!=null)
	        {
	            Object file = _file.execute(pt);
	            
	            HttpServletRequest request = WebUtil.getRequest();
			    String userAgent = request.getHeader("User-Agent");
			    try 
			    {
			        // Internet Explorer user agents get the name encoded as Windows-31J and all
			        // others as UTF-8; reading those bytes back as ISO-8859-1 puts each byte into
			        // the header as one character.
			        if (userAgent != null && userAgent.indexOf("MSIE") != -1) 
			        	response.setHeader("Content-Disposition", "attachment;filename=\""+new String(file.toString().getBytes("Windows-31J"),"ISO-8859-1")+"\"");
			        else
			        	response.setHeader("Content-Disposition","attachment;filename=\""+new String(file.toString().getBytes("UTF-8"), "ISO-8859-1")+"\"");
			    } catch (UnsupportedEncodingException e) {
			        throw new ExecuteException(pt, 8005);
			    }
	        }
	        Object stm=null;
	        try 
	        {
	        // Binary mode ignores the type of the input and returns it unchanged once the output
	        // stream is assigned.
	        if(_binary)
	        {
	        	response.setContentType("application/octet-stream");	        	
	            stm = response.getOutputStream();
	            if(_stream!=null)
	            	_stream.assign(stm, pt);
                // The stream is pushed only after it has been assigned to the target variable.
                IoUtil.push(stm);
	            return pt;
	        }
	        
	        // Text mode only opens a writer when the input is an InputStream.
	        if(pt instanceof InputStream)
	        {
	        	response.setContentType("text/html; charset="+_encode);
	            // The content type with its charset is set before getWriter, because a servlet
	            // writer takes its encoding at the moment it is obtained.
	            stm = response.getWriter();
	            if(_stream!=null)
	            	_stream.assign(stm, pt);
                IoUtil.push(stm);
	            return pt;
	        }
	        }
            catch(IOException e)
            {
            	throw new ExecuteException(pt, 8005);
            }
	        // Reached in text mode when the input is not an InputStream.
	        throw new ExecuteException(pt, 8005);
	    }

	    public Attribute getStream()
	    {
	        return _stream;
	    }

	    public void setStream(Attribute stream)
	    {
	        _stream = stream;
	    }

	    public boolean isBinary()
	    {
	        return _binary;
	    }

	    public void setBinary(boolean b)
	    {
	        _binary = b;
	    }

	    private Attribute _stream;
	    private Attribute _file;
	    /**
	     * Selects the output stream (true) or the writer (false).
	     */
	    private boolean _binary;

	    public Attribute getFile()
	    {
	        return _file;
	    }

	    public void setFile(Attribute file)
	    {
	        _file = file;
	    }
	    
	    public String getEncode() {
			return _encode;
		}

		public void setEncode(String encode) {
			this._encode = encode;
		}
		
		/**
		 * Charset placed in the text/html content type of text downloads.
		 */
		private String _encode;
}
