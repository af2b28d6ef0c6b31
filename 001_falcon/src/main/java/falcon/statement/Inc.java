/*
 * Adds to or subtracts from a stored value. The amount comes from the expression, else the filter
 * output, else the input; the current value is read through from, and the result is written
 * through to. from and to must both be set, since neither is checked for null, and the input is
 * returned.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.OperatorUtil;
import falcon.Pipe;

public class Inc extends Pipe implements Executable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable /////////////////////////////////
	@Override
	public Object execute(Object in) throws ExecuteException
	{
		Object result = in;

		if (_expression != null)
		{
			result = _expression.execute(in);
		}
		else if (hasFilter())
		{
			result = executeFilter(in);
		}
		Object to = null;
		try
		{
			// Do not log.
			LogUtil.stop(true);

			// A failed read leaves to null, so inc stores the amount itself and dec stores
			// OperatorUtil.signminus of it.
			to = _from.execute(in);
		}
		catch (ExecuteException e)
		{
			// ignore
		}
		finally
		{
			LogUtil.stop(false);
		}

		// Any op other than inc or dec writes the current value back unchanged.
		if ("inc".equals(_op))
		{
			if (to == null)
			{
				to = result;
			}
			else
			{
				to = OperatorUtil.plus(to, result);
			}
		}
		else if ("dec".equals(_op))
		{
			if (to == null)
			{
				to = OperatorUtil.signminus(result);
			}
			else
			{
				to = OperatorUtil.minus(to, result);
			}
		}

		// assign destination
		_to.assign(to, in);

		return in;
	}

	public Attribute getExpression()
	{
		return _expression;
	}

	public void setExpression(Attribute attribute)
	{
		_expression = attribute;
	}

	public void setTo(Attribute to)
	{
		_to = to;
	}

	public Attribute getTo()
	{
		return _to;
	}

	public Attribute getFrom()
	{
		return _from;
	}

	public void setFrom(Attribute from)
	{
		_from = from;
	}

	public String getOp()
	{
		return _op;
	}

	public void setOp(String op)
	{
		_op = op;
	}

	private Attribute _expression;
	private Attribute _from;
	private Attribute _to;
	private String _op;
}
