/*
 * Produces an Integer: a value set by setValue wins; otherwise the expression's result is
 * converted with CastUtil.Integer; with neither set, the input itself is converted.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.CastUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * Create(or convert) integer value.
 */
public class IntegerValue extends TagBase implements Executable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////////// Executable /////////////////////////////////
	@Override
	public Object execute(Object in) throws ExecuteException
	{
		if (_value != null)
		{
			// The fixed value is returned without evaluating the expression, so setting both
			// leaves the expression unused.
			return _value;
		}

		if (_expression != null)
		{
			Object obj = _expression.execute(in);

			return CastUtil.Integer(obj);
		}

		return CastUtil.Integer(in);
	}

	public Integer getValue()
	{
		return _value;
	}

	public void setValue(Integer value)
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

	private Integer _value;
	private Attribute _expression;
}
