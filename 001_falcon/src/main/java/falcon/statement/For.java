/*
 * Runs its filter as a for loop over a loop value. The initialize result, or the input, is the
 * first value, and the condition is tested on that value before each pass. After the body runs,
 * the update, or else the body output, produces the next value. Loop control flags in the thread's
 * Context are handled as in the other loops, and with result set to "list" each body output is
 * collected.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Context;
import falcon.ContextUtil;
import falcon.DumpUtil;
import falcon.ExecuteException;
import falcon.Pipe;

import java.util.List;

public class For extends Pipe
{
    private Attribute _initialize;
    private Attribute _condition;
    private Attribute _update;
    private String _result;

    @Override
    public String dump(String tab)
    {
        StringBuffer dump = new StringBuffer();
        dump.append(tab).append(this.getClass().getName());
        dump.append(DumpUtil.dump(getFilter(), tab));
        if (_initialize != null)
        {
            dump.append("[").append(_initialize.getAttribute().toString()).append("]");
        }
        if (_condition != null)
        {
            dump.append("[").append(_condition.getAttribute().toString()).append("]");
        }
        if (_update != null)
        {
            dump.append("[").append(_update.getAttribute().toString()).append("]");
        }
        dump.append("\n");
        return dump.toString();
    }
    @Override
    public Object execute(Object in) throws ExecuteException
    {
        Object cond = in;
        if (_initialize != null)
            cond = _initialize.execute(in);
        List<Object> result = null;
        if ("list".equals(_result))
            result = new Array();
        // With no condition attribute, condition returns false and the body never runs. For
        // example, if initialize gives 0, the update adds one and the condition tests for values
        // below 3, the body sees 0, 1 and 2.
        while (condition(cond))
        {
            in = executeFilter(cond);
            if ("list".equals(_result))
                result.add(in);
            // The update is evaluated against the previous loop value, not the body output. It
            // also runs before the control flags are checked, so a Continue or Break pass has
            // already advanced the value.
            if (_update != null)
                cond = _update.execute(cond);
            else
                cond = in;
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
                    // After a Continue, the loop goes straight back to the condition with the
                    // already updated value.
                    context.setControl(null); // reset control
                }
                else if (context.getControl() instanceof Return)
                {
                       // Return gives back the body output of this pass and leaves the flag set,
                       // so outer statements also stop.
                       return in;
                }
                else
                    return result;
            }
        }
        return result;
    }
    /**
     * Unlike Do, a missing condition means false rather than testing the value itself. A Boolean
     * is used directly, and other results count as true only when their text is "true" in any
     * case.
     */
    public boolean condition(Object in) throws ExecuteException
    {
        Object obj = null;
        if (_condition != null)
            obj = _condition.execute(in);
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
    public Attribute getCondition()
    {
        return _condition;
    }
    public void setCondition(Attribute condition)
    {
        _condition = condition;
    }
    public Attribute getInitialize()
    {
        return _initialize;
    }
    public Attribute getUpdate()
    {
        return _update;
    }
    public void setInitialize(Attribute initialize)
    {
        _initialize = initialize;
    }
    public void setUpdate(Attribute update)
    {
        _update = update;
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
