/*
 * Runs its filter in a do-while loop: the body always runs at least once, and its output becomes
 * the next input. After each pass it checks the Break, Continue or Return flag in the thread's
 * Context, then tests the while condition. With result set to "list", every pass output is
 * collected and returned. Otherwise the loop returns null unless a Return ends it.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Context;
import falcon.ContextUtil;
import falcon.DumpUtil;
import falcon.ExecuteException;
import falcon.Pipe;

import java.util.List;

public class Do extends Pipe
{
    private Attribute _while;
    private String _result;

    @Override
    public String dump(String tab)
    {
        StringBuffer dump = new StringBuffer();
        dump.append(tab).append(this.getClass().getName());
        dump.append(DumpUtil.dump(getFilter(), tab));
        if (_while != null)
        {
            dump.append("[").append(_while.getAttribute().toString()).append("]");
        }
        dump.append("\n");
        return dump.toString();
    }
    @Override
    public Object execute(Object in) throws ExecuteException
    {
        List<Object> result = null;
        if ("list".equals(_result))
            result = new Array();
        // Break clears the flag and leaves through the final return. Continue clears the flag and
        // still tests the condition. Return hands back the current value and leaves its flag set,
        // so enclosing statements also stop. Any other control type ends the loop without clearing
        // its flag.
        for (;;)
        {
            in = executeFilter(in);
            if ("list".equals(_result))
                result.add(in);
            Context context = ContextUtil.get();
            if (context.getControl() != null)
            {
                if (context.getControl() instanceof Break)
                {
                    context.setControl(null); // reset control
                    break;
                }
                else if (context.getControl() instanceof Continue)
                {
                    context.setControl(null); // reset control
                    if (!condition(in))
                        return result;
                }
                else if (context.getControl() instanceof Return)
                {
                    return in;
                }
                else
                    return result;
            }
            else if (!condition(in))
                return result;
        }
        return result;
    }
    /**
     * With no while attribute, the current value itself is the condition. Null is false, a Boolean
     * is used directly, and anything else is true only if its text is "true" in any case, so the
     * number 1 or the string "yes" counts as false.
     */
    public boolean condition(Object in) throws ExecuteException
    {
        Object obj = in;
        if (_while != null)
            obj = _while.execute(in);
        if (obj == null)
            return false;
        else if (obj instanceof Boolean)
            return ((Boolean)obj).booleanValue();
        else
        {
            String cond = obj.toString();
            return Boolean.valueOf(cond).booleanValue();
        }
    }
    public Attribute getWhile()
    {
        return _while;
    }
    public void setWhile(Attribute whileAttribute)
    {
        _while = whileAttribute;
    }
    public String getResult()
    {
        return _result;
    }
    public void setResult(String result)
    {
        _result = result;
    }
}
