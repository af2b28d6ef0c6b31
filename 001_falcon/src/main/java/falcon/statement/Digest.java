/*
 * Computes the MD5 hash of a string and renders it as 32 lowercase hex characters. The text comes
 * from the expression if set, else from the input. The hash is either returned or assigned through
 * the target, in which case the input is returned instead.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest extends TagBase implements Executable
{
    private Attribute _expression;
    private Attribute _to;
    private Attribute _map;

    public Object execute(Object in) throws ExecuteException
    {
        Object to = in;
        if (_expression != null)
        {
            try
            {
                // LogUtil.stop is set to true before evaluation and reset to false in finally, so
                // the reset runs even when evaluation throws. An evaluation failure leaves to
                // holding the input, which is then hashed instead.
                LogUtil.stop(true);
                to = _expression.execute(in);
            }
            catch (ExecuteException e)
            {
                // evaluation errors are ignored; the input is digested instead
            }
            finally
            {
                LogUtil.stop(false);
            }
        }
        if (to instanceof String)
        {
            byte[] digest = null;
            try
            {
                // getBytes uses the platform default charset, so non-ASCII text can hash
                // differently on machines with different default encodings.
                digest = MessageDigest.getInstance("MD5").digest(to.toString().getBytes());
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new ExecuteException(e, 4015);
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++)
            {
                // Each byte becomes exactly two hex digits, high nibble first, masked so that
                // negative bytes do not sign-extend. For example, the byte 0xA3 (-93) gives "a"
                // then "3"; a low byte such as 0x05 gives "0" then "5", keeping the leading zero.
                sb.append(Integer.toHexString((digest[i] >> 4) & 0x0f));
                sb.append(Integer.toHexString(digest[i] & 0x0f));
            }
            to = sb.toString();
            if (_to != null)
            {
                _to.assign(to, in);
                return in;
            }
            return to;
        }
        // Reached whenever the value to hash is not a String, including null.
        throw new ExecuteException("null", 4015);
    }
    public void setTo(Attribute to)
    {
        _to = to;
    }
    public Attribute getTo()
    {
        return _to;
    }
    public Attribute getExpression()
    {
        return _expression;
    }
    public Attribute getMap()
    {
        return _map;
    }
    public void setExpression(Attribute expression)
    {
        this._expression = expression;
    }
    public void setMap(Attribute map)
    {
        _map = map;
    }
}
