/*
 * Runs a group of validators over one value. The factory keeps only the inner tags that are
 * Validate instances, in their order, and reads an optional expression attribute. Execute
 * evaluates that expression on the input when it is present, passes the result to each validator
 * in turn, and returns the original input.
 */
package falcon.statement.validator;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.statement.Array;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Validator extends TagBase {

	public static Validator factory(String tag,Map atts,List innerTag)
		throws ExecuteException
	{
		Validator validator = new Validator();
		Iterator iterator = innerTag.iterator();
		while( iterator.hasNext() ) {
			Object obj = (Object)iterator.next();
			if( obj instanceof Validate ) {
				validator.addValidate((Validate)obj);
			}
		}
		validator.setExpression(AttributeUtil.getScript(atts,"expression"));
		return validator;
	}

	@Override
	public Object execute(Object in) throws ExecuteException {
		Object obj = in;
		if( _expression != null ) {
			obj = _expression.execute(in);
		}
		Iterator iterator = _validateList.iterator();
		while( iterator.hasNext() ) {
			Validate validate = (Validate)iterator.next();
			// Each validator's return value is discarded, and the first ExecuteException thrown
			// stops the loop.
			validate.execute(obj);
		}
		return in;
	}

	public void addValidate(Validate validate) {
		_validateList.add(validate);
	}

	public Attribute getExpression() {
		return _expression;
	}

	public void setExpression(Attribute expression) {
		_expression = expression;
	}
	private Array _validateList = new Array();
	private Attribute _expression;
}
