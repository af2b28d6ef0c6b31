/*
 * Runs its filter once for each element of a list, each key of a map, or once for a single
 * non-null value. The collection comes from the in attribute if set, otherwise from the input.
 * After each run it checks the Break, Continue or Return flag in the thread's Context. With result
 * set to "list", each run's output is collected and returned; otherwise the statement returns null
 * unless a Return ends it.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Context;
import falcon.ContextUtil;
import falcon.DumpUtil;
import falcon.ExecuteException;
import falcon.Pipe;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Each extends Pipe
{
    private Attribute _in;
    private String _result;

    @Override
    public String dump(String tab)
    {
        StringBuffer dump = new StringBuffer();
        dump.append(tab).append(this.getClass().getName());
        dump.append(DumpUtil.dump(getFilter(), tab));
        if (_in != null)
        {
            dump.append("[").append(_in.getAttribute().toString()).append("]");
        }
        dump.append("\n");
        return dump.toString();
    }
    @Override
    public Object execute(Object in) throws ExecuteException
    {
        Object obj = in;
        if (_in != null)
            obj = _in.execute(in);
        List<Object> result = null;
        if ("list".equals(_result))
            result = new Array();
        // Lists and maps are tested before the single-value case, so a list is iterated rather
        // than passed whole to the filter.
        if (obj instanceof List)
        {
            Iterator<Object> iterator = ((List)obj).iterator();
            while (iterator.hasNext())
            {
                // The filter gets the element as its input, so the enclosing input is not visible
                // to the body here except through the context.
                Object element = iterator.next();
                Object out = executeFilter(element);
                if ("list".equals(_result))
                    result.add(out);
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
                        // Continue only clears the flag; the iterator then moves on to the next
                        // element as usual.
                        context.setControl(null); // reset control
                    }
                    else if (context.getControl() instanceof Return)
                    {
                        // Return gives back the output of the current element and leaves the flag
                        // set, so that outer loops and pipes also stop.
                        return out;
                    }
                    else
                        return result;
                }
            }
            return result;
        }
        else if (obj instanceof Map)
        {
            // Only keys are passed to the filter. The body must look a value up itself, and the
            // order follows the map's own key order.
            Iterator<Object> iterator = ((Map)obj).keySet().iterator();
            while (iterator.hasNext())
            {
                Object element = iterator.next();
                Object out = executeFilter(element);
                if ("list".equals(_result))
                    result.add(out);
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
                    }
                    else if (context.getControl() instanceof Return)
                    {
                        return out;
                    }
                    else
                        return result;
                }
            }
            return result;
        }
        // A single value runs the body once. A null value, or one that is neither list nor map,
        // returns the empty list or null without running the body.
        if (obj != null)
        {
            Object out = executeFilter(obj);
            if ("list".equals(_result))
                result.add(out);
            Context context = ContextUtil.get();
            if (context.getControl() != null)
            {
                if (context.getControl() instanceof Break)
                {
                    // With only one pass, Break and Continue both just clear the flag; there is no
                    // loop left to leave.
                    context.setControl(null); // reset control
                }
                else if (context.getControl() instanceof Continue)
                {
                    context.setControl(null); // reset control
                }
                else if (context.getControl() instanceof Return)
                {
                    return out;
                }
                else
                    return result;
            }
        }
        return result;
    }
    public Attribute getIn()
    {
        return _in;
    }
    public void setIn(Attribute in)
    {
        _in = in;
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
