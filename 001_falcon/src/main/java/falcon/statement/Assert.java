package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * Fails with 4001 unless the expression, or the input itself, tests true. The input is returned
 * unchanged.
 */
public class Assert extends TagBase implements Executable
{
	public Object execute(Object in) throws ExecuteException
	{
		Object obj = in;
		if (_expression != null)
		{
			obj = _expression.execute(in);
		}

		// Tested as If does: null is false, a Boolean is used as is, and anything else is true
		// only if its text is "true" in any case.
		boolean result = false;
		if (obj instanceof Boolean)
		{
			result = ((Boolean) obj).booleanValue();
		}
		else if (obj != null)
		{
			result = Boolean.valueOf(obj.toString()).booleanValue();
		}

		if (!result)
		{
			throw new StatementException(_expression != null ? (Object) _expression : obj, 4001);
		}
		return in;
	}

	public Attribute getExpression()
	{
		return _expression;
	}

	public void setExpression(Attribute expression)
	{
		_expression = expression;
	}

	private Attribute _expression;
}
