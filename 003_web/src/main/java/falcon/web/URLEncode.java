/*
 * Tag that URL-encodes or URL-decodes a value, choosing which by the tag name it was made with.
 * The character set comes from the "encode" attribute.
 */
package falcon.web;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class URLEncode extends TagBase implements Executable {
  public static URLEncode factory(String tag, Map atts, List innerTag)
  throws ExecuteException {
    URLEncode urlEncode = new URLEncode();
    urlEncode.setExpression(AttributeUtil.getScript(atts, "expression"));
    String encode = AttributeUtil.toString(atts, "encode");
    // A missing or empty encode attribute falls back to MS932.
    if (encode == null || "".equals(encode)) {
      encode = "MS932";
    }
    urlEncode.setEncode(encode);
    urlEncode._tag = tag;
    return urlEncode;
  }
  public Object execute(Object in) throws ExecuteException {
    Object obj;
    // The expression result is used when an expression is set; otherwise the input itself is
    // converted.
    if (_expression != null) {
      obj = _expression.execute(in);
    } else {
      obj = in;
    }
    if (obj != null) {
      String str;
      try {
        // Example: "a b" under the urlEncode tag becomes "a+b". Any tag name other than urlEncode
        // or urlDecode gives null.
        if ("urlEncode".equals(_tag)) {
          str = URLEncoder.encode(obj.toString(), _encode);
        } else if ("urlDecode".equals(_tag)) {
          str = URLDecoder.decode(obj.toString(), _encode);
        } else {
          str = null;
        }
      } catch (UnsupportedEncodingException e) {
        str = null;
      }
      return str;
    } else {
      return null;
    }
  }

  private Attribute _expression;
  private String _encode;

  public Attribute getExpression() {
    return _expression;
  }

  public void setExpression(Attribute expression) {
    _expression = expression;
  }

  public String getEncode() {
    return _encode;
  }

  public void setEncode(String encode) {
    _encode = encode;
  }
  private String _tag;
}
