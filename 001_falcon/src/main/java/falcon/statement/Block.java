package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.Pipe;
import falcon.path.Script;

/**
 * Runs its filter against the value of the in attribute, or the input. With out, the result is
 * also assigned there.
 */
public class Block extends Pipe
{
	@Override
	public Object execute(Object in) throws ExecuteException
	{
		Object arg = in;
		if (_in != null)
		{
			arg = _in.execute(in);
		}

		Object out = executeFilter(arg);

		if (_out != null)
		{
			out = _out.execute(out);
		}
		return out;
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
		{
			_out = new Script(out + "=.");
		}
	}

	private Attribute _in;
	private Script _out;
}
