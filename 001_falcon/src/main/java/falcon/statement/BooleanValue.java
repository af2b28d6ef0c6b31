/*
 * Yields a Boolean for a script: a fixed value set at load time, else the expression's result,
 * else the input itself; the last two are converted by CastUtil.Boolean.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.CastUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * Create(or convert) boolean value.
 */
public class BooleanValue extends TagBase implements Executable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////////// Executable /////////////////////////////////
	@Override
	public Object execute(Object in) throws ExecuteException
	{
		// A fixed value takes precedence over the expression. With neither, the input itself is
		// converted.
		if (_value != null)
		{
			// Returned as it is, without evaluating the expression or looking at the input.
			return _value;
		}

		if (_expression != null)
		{
			Object obj = _expression.execute(in);

			return CastUtil.Boolean(obj);
		}

		return CastUtil.Boolean(in);
	}

	public Boolean getValue()
	{
		return _value;
	}

	public void setValue(Boolean value)
	{
		this._value = value;
	}

	public Attribute getExpression()
	{
		return _expression;
	}

	public void setExpression(Attribute expression)
	{
		this._expression = expression;
	}

	/**
	 * Null means no fixed value was given, so execute falls through to the expression or the
	 * input.
	 */
	private Boolean _value;
	private Attribute _expression;
}
