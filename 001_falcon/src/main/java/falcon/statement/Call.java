package falcon.statement;

import falcon.Attribute;
import falcon.Context;
import falcon.ContextUtil;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.path.Path;
import falcon.path.Script;

/**
 * Runs the pipeline named by the pipeline attribute, a path expression such as
 * "application:/name", against the value of the in attribute, or the input. A Return inside the
 * pipeline ends only the call; an Exit stays set and goes on to the enclosing statements.
 */
public class Call extends TagBase implements Executable, Dumpable
{
    protected Script _pipeline;
    protected Attribute _in;
    protected Script _out;

    public String dump(String tab)
    {
        StringBuffer dump = new StringBuffer();
        dump.append(tab).append(this.getClass().getName());
        if (_pipeline != null)
            dump.append("[").append(_pipeline.toString()).append("]");
        dump.append("\n");
        return dump.toString();
    }
    public Object execute(Object in) throws ExecuteException
    {
        Context context = ContextUtil.get();
        Path path = context.getScriptPath();

        // The name is resolved as Group resolves its root: against the script path, with this tag
        // as the in root.
        Object exec = null;
        if (_pipeline != null)
            exec = _pipeline.executeExpression(this, path);
        if (!(exec instanceof Executable))
        {
            // Same cause as Group and Falcon use for a name that does not resolve to a runnable
            // object.
            throw new ExecuteException(_pipeline, 1007);
        }

        Object arg = in;
        if (_in != null)
            arg = _in.execute(in);

        Object out = null;
        // The called object is on the script path while it runs, as Pipe does for its filters.
        if (path != null)
            path.pushPath(exec);
        try
        {
            if (exec instanceof TagBase)
                out = ((TagBase)exec).executeTag(arg);
            else
                out = ((Executable)exec).execute(arg);
        }
        finally
        {
            if (path != null)
                path.popPath();
        }

        // Break and Continue are already cleared by Pipeline itself.
        if (context.getControl() instanceof Return && !(context.getControl() instanceof Exit))
            context.setControl(null);

        if (_out != null)
            out = _out.execute(out);
        return out;
    }
    public void setPipeline(String pipeline) throws ExecuteException
    {
        if (pipeline != null)
            _pipeline = new Script(pipeline);
    }
    public Attribute getIn()
    {
        return _in;
    }
    public void setIn(Attribute in)
    {
        this._in = in;
    }
    public void setOut(String out) throws ExecuteException
    {
        // As in Execute: for out "x", the script text is "x=.", and its result replaces the output.
        if (out != null)
            _out = new Script(out + "=.");
    }
}
