/*
 * Password input whose encode hashes the submitted value with MD5 into a lowercase hex string when
 * md5 is enabled, and whose render never puts the current value back into the field.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

public class Password extends InputWidget {

    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Password password = new Password();

        password.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");

        password.setTemplate("input", null, null);

        password.setPrefix(AttributeUtil.toString(atts, "prefix"));
        atts.remove("prefix");
        password.setPostfix(AttributeUtil.toString(atts, "postfix"));
        atts.remove("postfix");

        // md5 defaults to true when the attribute is absent.
        password.setMd5(AttributeUtil.toboolean(atts, "md5", true));
        atts.remove("md5");

        password.setAtts(AttributeUtil.get(atts));

        return password;
    }

    // MD5 でハッシュ化
    public Object encode(Object in) throws ExecuteException {
        // Both a null input and a disabled md5 flag return the value unchanged.
        if (in == null) {
            return in;
        }
        if (!_md5) {
            return in;
        }

        byte[] digest = null;
        try {
            digest = MessageDigest.getInstance("MD5").digest(in.toString().getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new ExecuteException(e, 7014);
        }

        StringBuffer sb = new StringBuffer();
        // Each byte becomes two hex digits, high nibble first, and masking with 0xf drops sign
        // bits of negative bytes; for example byte 0xA3 gives "a3", so MD5's 16 bytes give 32
        // characters.
        for (int i = 0; i < digest.length; i++) {
            sb.append(Integer.toHexString((digest[i] >> 4) & 0xf));
            sb.append(Integer.toHexString((digest[i]) & 0xf));
        }

        return new String(sb);
    }

    public Object render(Object in) throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        if (r.isStatic()) {
            // Static rendering shows the fixed placeholder "[password]" instead of any value.
            return renderSystemTemplate("static", "[password]");
        } else {
            in = null;
            // The value was cleared just before this call, so the input template renders an empty
            // field.
            return super.render(in);
        }
    }
    private boolean _md5;

    public boolean isMd5() {
        return _md5;
    }

    public void setMd5(boolean md5) {
        this._md5 = md5;
    }
}
