/*
 * Flips a stored value between two states, writes the new state to _to and returns the input. The
 * current state is read through _from with any ExecuteException swallowed, so a value that cannot
 * be read counts as null. _from and _to are used without a null check and must be set.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.Pipe;

public class Toggle extends Pipe implements Executable {

    @Override
    public Object execute(final Object in) throws ExecuteException {

        Object to = null;

        try {
            LogUtil.stop(true);

            to = _from.execute(in);
        } catch (final ExecuteException e) {
        } finally {
            LogUtil.stop(false);
        }

        Object on = null;
        if(_on != null)
            on = _on.execute(in);

        Object off = null;
        if(_off != null)
            off = _off.execute(in);

        // Anything that equals neither state, including null, resets to off, and on is checked
        // first when on and off are equal. With on "1" and off "0", "0" becomes "1", while "1" or
        // "x" becomes "0".
        if(to == null)
            to = off;
        else if (to.equals(on))
            to = off;
        else if (to.equals(off))
            to = on;
        else
            to = off;

        _to.assign(to, in);

        return in;
    }
    /**
     * @return Returns the _from.
     */
    public Attribute getFrom() {
        return _from;
    }
    /**
     * @param from The from to set.
     */
    public void setFrom(final Attribute from) {
        _from = from;
    }
    /**
     * @return Returns the _off.
     */
    public Attribute getOff() {
        return _off;
    }
    /**
     * @param off The off to set.
     */
    public void setOff(final Attribute off) {
        _off = off;
    }
    /**
     * @return Returns the _on.
     */
    public Attribute getOn() {
        return _on;
    }
    /**
     * @param on The on to set.
     */
    public void setOn(final Attribute on) {
        _on = on;
    }
    /**
     * @return Returns the _to.
     */
    public Attribute getTo() {
        return _to;
    }
    public void setTo(final Attribute to) {
        _to = to;
    }

    private Attribute _from;
    private Attribute _to;
    private Attribute _on;
    private Attribute _off;
}
