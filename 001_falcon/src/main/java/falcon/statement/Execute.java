/*
 * Runs an executable object at run time: the expression result, or the input, is the object to
 * run, and the in attribute, or the input, is its argument. The output can then be passed through
 * an out script.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.path.Script;

public class Execute extends TagBase implements Executable, Dumpable
{
    protected Attribute _expression;
    protected Attribute _in;
    protected Script _out;

    public String dump(String tab)
    {
        StringBuffer dump = new StringBuffer();
        dump.append(tab).append(this.getClass().getName()).append("\n");
        return dump.toString();
    }
    public Object execute(Object in) throws ExecuteException
    {
        Object exec = in;
        if (_expression != null)
            exec = _expression.execute(in);
        Object arg = in;
        if (_in != null)
            arg = _in.execute(in);
        Object out = null;
        // TagBase is tested first, so an object that is both runs through executeTag, not plain
        // execute. Any other object, including null, gives error 4007.
        if (exec instanceof TagBase)
        {
            out = ((TagBase)exec).executeTag(arg);
        }
        else if (exec instanceof Executable)
        {
            out = ((Executable)exec).execute(arg);
        }
        else
        {
            throw new StatementException(in, 4007);
        }
        if (_out != null)
        {
            out = _out.execute(out);
        }
        return out;
    }
    /**
     * The given name is turned into script text by appending "=.", so "x" becomes "x=.". That
     * script runs on the result, and what it returns becomes the output. A null name leaves the
     * out script unset.
     */
    public void setOut(String out) throws ExecuteException
    {
        if (out != null)
            _out = new Script(out+"=.");
    }
	public Attribute getIn()
	{
		return _in;
	}
	public void setIn(Attribute in)
	{
		this._in = in;
	}
    public Attribute getExpression()
    {
        return _expression;
    }
    public void setExpression(Attribute expression)
    {
        this._expression = expression;
    }
}
