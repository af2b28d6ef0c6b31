/*
 * Produces a BigDecimal. A fixed value wins if one is set; otherwise the expression result, or
 * else the input, is converted through CastUtil.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.CastUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.math.BigDecimal;

public class DecimalValue extends TagBase implements Executable {
	private BigDecimal _value;
	private Attribute _expression;

	public Object execute(Object in) throws ExecuteException {
		// The fixed value is returned as the same instance on every call, and the input is not
		// evaluated at all.
		if (_value != null)
			return _value;
		else {
			if (_expression != null) {
				Object obj = _expression.execute(in);
				return CastUtil.BigDecimal(obj);
			} else
				return CastUtil.BigDecimal(in);
		}
	}

	public BigDecimal getValue() {
		return _value;
	}

	public void setValue(BigDecimal value) {
		this._value = value;
	}

	public Attribute getExpression() {
		return _expression;
	}

	public void setExpression(Attribute expression) {
		this._expression = expression;
	}

}
