package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.Pipe;

/**
 * set文
 * to属性の位置に値を設定する
 * <pre>
 * 例)
 * <set to="$.address.length">12</set>
 * 
 * child-tagsを指定することも出来る。その場合はto属性の値に
 * その値を設定する。
 * <code>
 * 例)
 * <set to="$.address.length">
 *     <pipe at="$.address">
 *         <length />
 *     </pipe>
 * </set>
 * </code>
 * 
 * 
 * </pre>
 *
 */
public class Set extends Pipe {

	private Attribute _expression;
	private Attribute _to;


	/**
	 * [set]文の実行
	 */
	@Override
	public Object execute(Object in) throws ExecuteException {

		// The expression takes precedence over child filters. With neither set, the input itself
		// is assigned.
		Object result = in;
		if (_expression != null) {
			result = _expression.execute(in);
		} else if (hasFilter()) {
			result = executeFilter(in);
		}
		// _to must be set. The result is written into the input at the to path.
		_to.assign(result, in);
		// The input is returned so the next step sees the assignment.
		return in;
	}
 
	

    public Attribute getExpression() {
        return _expression;
    }

    public void setExpression(Attribute attribute) {
        _expression = attribute;
    }


    
    public void setTo(Attribute to) {
        _to = to;
    }

    public Attribute getTo() {
        return _to;
    }

}
