package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.core.Pipeline;

/**
 * Conditional execution tag.
 * <p>
 * test : condition for switch execute.
 *        test convert to boolean
 *        {@code
 *        null -> false
 *        if(obj is Boolean) then obj.booleanValue()
 *        else Boolean.valueOf(obj.toString())
 *        } 
 * @see falcon.statement.Then
 * @see falcon.statement.Else
 */
public class If extends Pipeline
{
	/**
	 * Get dump string to log of syntax tree.
	 */
	@Override
	public String dump(String tab)
	{
		StringBuffer dump = new StringBuffer();

		dump.append(tab).append(getClass().getName());
		// Only the condition parameter is shown inline. The condition tag, Then and Else are
		// dumped one tab deeper.
		if (null != this._conditionParameter)
		{
			dump.append("[").append(_conditionParameter.getAttribute().toString()).append("]");
		}

		dump.append("\n");
		if (null != this._conditionTag)
		{
			dump.append(this._conditionTag.dump(tab + "\t"));
		}
		if (null != this._then)
		{
			dump.append(this._then.dump(tab + "\t"));
		}
		if (null != this._else)
		{
			dump.append(this._else.dump(tab + "\t"));
		}
		return dump.toString();
	}

	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable ////////////////////////////////////
	/**
	 * execute condition tag.
	 */
	@Override
	public Object execute(Object in) throws ExecuteException
	{
		// When the condition holds and there is neither Then nor Else, the tag's own filter runs.
		// When only Else exists and the condition holds, the input is returned unchanged.
		if (condition(in))
		{
			if ((_then == null) && (_else == null))
			{
				return executeFilter(in);
			}
			else if (_then != null)
			{
				return _then.execute(in);
			}
			else
			{
				return in;
			}
		}
		else
		{
			// A false condition with no Else returns the input unchanged.
			if (_else != null)
			{
				return _else.execute(in);
			}
			else
			{
				return in;
			}
		}
	}

	public boolean condition(Object in) throws ExecuteException
	{
		Object obj = in;

		// The condition tag takes precedence over the condition parameter. With neither, the input
		// itself is tested.
		if (_conditionTag != null)
		{
			obj = _conditionTag.execute(in);
		}
		else if (_conditionParameter != null)
		{
			obj = _conditionParameter.execute(in);
		}

		if (obj == null)
		{
			return false;
		}

		if (obj instanceof Boolean)
		{
			return ((Boolean)obj).booleanValue();
		}

		// Boolean.valueOf is true only for "true" in any case. "1", "yes" and "on" all test false.
		String cond = obj.toString();

		return Boolean.valueOf(cond);

	}

	public Else getElse()
	{
		return _else;
	}

	public Then getThen()
	{
		return _then;
	}

	public void setElse(Else elseTag)
	{
		_else = elseTag;
	}

	public void setThen(Then then)
	{
		_then = then;
	}

	public Attribute getConditionParameter()
	{
		return _conditionParameter;
	}

	public Condition getConditionTag()
	{
		return _conditionTag;
	}

	/**
	 * set condition-parameter to test
	 * 
	 * @param ap
	 *            condition parameter
	 */
	public void setConditionParameter(Attribute ap)
	{
		_conditionParameter = ap;
	}

	/**
	 * set condition tag to test
	 * 
	 * @param ct
	 *            condition tag
	 */
	public void setConditionTag(Condition ct)
	{
		_conditionTag = ct;
	}

	/**
	 * condition parameter
	 */
	private Attribute _conditionParameter;

	/**
	 * condition tag
	 */
	private Condition _conditionTag;

	/**
	 * 'then execution
	 */
	private Then _then;

	/**
	 * 'else execution
	 */
	private Else _else;

}
