/*
 * Sends a value to the HTTP response as a download. execute picks the payload (the expression
 * result, or the input if there is no expression) and an optional file name. It turns a Location
 * into a file stream and passes everything to the static download method, which sets the headers
 * and copies bytes or characters. download also marks the WebControl as downloading and turns off
 * the processor's Ajax rendering. execute returns its input unchanged, and does nothing when the
 * payload is null.
 */
package falcon.web;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Download extends TagBase implements Executable {
    public Object execute(Object in) throws ExecuteException {
        Object obj = in;
        if (_expression != null) {
            obj = _expression.execute(in);
        }

        if (obj != null) {
            String file = null;
            if (_file != null) {
                Object o = _file.execute(in);
                if (o != null) {
                    file = o.toString();
                }
            }

            InputStream is = null;
            try {
                // For a Location, the content length is taken from the file size, cast to int. If
                // the file is missing, the error is printed and obj stays the Location, so
                // download writes its toString as text.
                if (obj instanceof Location) {
                    File lfile = ((Location)obj).toFile();
                    HttpServletResponse response = WebUtil.getResponse();
                    response.setContentLength((int)lfile.length());
                    is = new BufferedInputStream(new FileInputStream(lfile));
                    obj = is;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The stream opened here is closed here, because download reads it but never closes
            // it.
            try {
                download(file, obj, _binary, _encode);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return in;
    }

    public static void download(String file, Object obj, boolean binary, String encode) throws ExecuteException {
        HttpServletResponse response = WebUtil.getResponse();
        HttpServletRequest request = WebUtil.getRequest();
        // The download flag is set before any header is written.
        WebUtil.getWebControl().setDownload(true);

        // ajaxレンダリング制御をオフ
        Processor processor = ExecutorUtil.getProcessor();
        if (processor != null) {
            processor.setAjax(false);
        }

        try {
            // ブラウザ種別を取得
            String userAgent = request.getHeader( "User-Agent" );

            if (file != null) {
                // For MSIE, every dot except the last is replaced with "%2e", e.g. "a.b.txt"
                // becomes "a%2eb.txt". The name is encoded as Windows-31J bytes, while other
                // browsers get UTF-8 bytes. In both cases the bytes are carried as ISO-8859-1
                // characters so the header holds them unchanged. With no file name, no
                // Content-Disposition header is sent.
                if( userAgent != null && userAgent.indexOf( "MSIE" ) != -1 ) {
                    // IE用の処理

                    int extent = file.lastIndexOf(".");
                    if (extent != -1) {
                        String tmp = file.substring(0,extent);
                        file = tmp.replaceAll("\\.", "%2e")+file.substring(extent);
                    }

                    response.setHeader( "Content-Disposition",
                                "attachment;filename=\"" +
                                new String(file.getBytes("Windows-31J"),"ISO-8859-1") + "\"" );
                }
                else {
                    // IE以外の処理

                    response.setHeader( "Content-Disposition",
                                "attachment;filename=\"" +
                                new String(file.getBytes("UTF-8"),"ISO-8859-1") + "\"" );
                }
            }

            if (!request.getScheme().equals("https")) {
                response.setHeader("Pragma","no-cache");
            }

            response.setDateHeader("Expires",0);

            // 出力するデータを特定したうえで、コンテントタイプを設定
            if (obj instanceof InputStream) {
                // Streams are copied in 512-byte chunks until read returns zero or less. The
                // binary flag only picks between octet-stream and text/plain with the configured
                // charset.
                if (binary) {
                    response.setContentType("application/octet-stream");
                    InputStream stream = (InputStream)obj;
                    byte[] buf = new byte[512];
                    int len;
                    while ((len= stream.read(buf)) > 0) {
                        response.getOutputStream().write(buf, 0, len);
                    }
                }
                else {
                    response.setContentType("text/plain; charset="+encode);
                    InputStream stream = (InputStream)obj;
                    byte[] buf = new byte[512];
                    int len;
                    while ((len= stream.read(buf)) > 0) {
                        response.getOutputStream().write(buf, 0, len);
                    }
                }
            }
            else if (obj instanceof Reader) {
                // Readers are written through getWriter as characters; every other branch writes
                // through getOutputStream.
                response.setContentType("text/plain; charset="+encode);
                Reader reader = (Reader)obj;
                char[] buf = new char[512];
                int len;
                while ((len= reader.read(buf)) > 0) {
                    response.getWriter().write(buf, 0, len);
                }
            }
            else {
                // Any other object is sent as its toString, encoded with the configured charset.
                response.setContentType("text/plain; charset="+encode);
                response.getOutputStream().write(obj.toString().getBytes(encode));
            }
        } catch (IOException e1) {
            // Any I/O failure while writing is rethrown as ExecuteException with code 7020.
            throw new ExecuteException(e1,7020);
        }
    }

    private Attribute _expression;
    public Attribute getExpression() {
        return _expression;
    }
    public void setExpression(Attribute expression) {
        _expression = expression;
    }

    private Attribute _file;
    public Attribute getFile() {
        return _file;
    }
    public void setFile(Attribute file) {
        _file = file;
    }

    private boolean _binary;
    private String _encode;

    public boolean isBinary() {
        return _binary;
    }

    public String getEncode() {
        return _encode;
    }

    public void setBinary(boolean binary) {
        _binary = binary;
    }

    public void setEncode(String encode) {
        _encode = encode;
    }
}
