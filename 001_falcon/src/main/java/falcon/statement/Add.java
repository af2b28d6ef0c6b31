package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.OperatorUtil;
import falcon.Pipe;

import java.util.List;

/**
 * The add and cat tags. add appends the value to the list held at "to"; cat appends it to the
 * text held there.
 */
public class Add extends Pipe
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable /////////////////////////////////
	@Override
	public Object execute(Object in) throws ExecuteException
	{
		// The expression takes precedence over the filter. With neither, the input itself is the
		// value added.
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
		// The current value is read without logging. A failed read is treated as no current value.
		try
		{
			// Do not log.
			LogUtil.stop(true);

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

		// With no current value this is the first addition: the target starts from initial, and
		// first, when given, is added in place of the value.
		if (to == null)
		{
			if (_initial != null)
			{
				to = _initial.execute(in);
			}
			if (_first != null)
			{
				result = _first.execute(in);
			}
		}

		if (_cat)
		{
			// A null side contributes nothing.
			to = OperatorUtil.cat(to, result);
		}
		else
		{
			// The list is extended in place. A single non-list value becomes the first element of
			// a new Array.
			List list;
			if (to instanceof List)
			{
				list = (List) to;
			}
			else
			{
				list = new Array();
				if (to != null)
				{
					list.add(to);
				}
			}
			list.add(result);
			to = list;
		}

		// assign destination
		_to.assign(to, in);

		// The input is returned, not the new value.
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

	public Attribute getInitial()
	{
		return _initial;
	}

	public void setInitial(Attribute initial)
	{
		_initial = initial;
	}

	public Attribute getFirst()
	{
		return _first;
	}

	public void setFirst(Attribute first)
	{
		_first = first;
	}

	public boolean isCat()
	{
		return _cat;
	}

	public void setCat(boolean cat)
	{
		_cat = cat;
	}

	private Attribute _expression;
	private Attribute _from;
	private Attribute _to;
	private Attribute _initial;
	private Attribute _first;
	private boolean _cat;
}
