/*
 * Repeats the pipe filter while the condition holds, feeding each pass's output in as the next
 * pass's input. With result "list" every pass's output is collected and the list returned;
 * otherwise the loop returns null when it ends normally. After each pass the shared context's
 * control value decides whether to go on.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Context;
import falcon.ContextUtil;
import falcon.DumpUtil;
import falcon.ExecuteException;
import falcon.Pipe;

import java.util.List;

public class While extends Pipe {

    @Override
	public String dump(final String atab) {
        final StringBuffer dump = new StringBuffer();
        dump.append(atab).append(getClass().getName());

        dump.append(DumpUtil.dump(getFilter(), atab));

        if(_condition != null)
            dump.append("[").append(_condition.getAttribute().toString()).append("]");

        dump.append("\n");

        return dump.toString();
    }


    public Object execute(Object in) throws ExecuteException {

        List result = null;
        if("list".equals(_result))
            result = new Array();

        while(condition(in)){
            in = executeFilter(in);

            if("list".equals(_result))
                result.add(in);

            final Context context = ContextUtil.get();

            // Break and Continue are cleared so they affect only this loop; Return stays set in
            // the context and the current value is returned; any other control also stays set and
            // ends the loop with the result so far.
            if(context.getControl() == null){
            } else if(context.getControl() instanceof Break){
                    context.setControl(null);
                    break;
            } else if(context.getControl() instanceof Continue){
                context.setControl(null);
                continue;
            } else if(context.getControl() instanceof Return){
                return in;
            } else
                return result;
        }

        return result;
    }

    public boolean condition(final Object in) throws ExecuteException {
        Object obj = in;
        if(_condition != null)
            obj = _condition.execute(in);

        // Null is false, a Boolean is used as is, and anything else goes through Boolean.valueOf,
        // so only text equal to "true", ignoring case, counts: "yes" or 1 ends the loop.
        if(obj == null)
            return false;

        if(obj instanceof Boolean)
            return (Boolean)obj;

        final String cond = obj.toString();

        return Boolean.valueOf(cond).booleanValue();
    }

    public Attribute getCondition() {
        return _condition;
    }

    public void setCondition(final Attribute attribute) {
        _condition = attribute;
    }

    public String getResult() {
        return _result;
    }

    public void setResult(final String result) {
        _result = result;
    }

    private Attribute _condition;
    private String _result;
}
