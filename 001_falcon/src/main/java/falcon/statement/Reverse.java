package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.Collections;
import java.util.List;

/**
 * Listの逆順取得タグ
 * {a, b, c} → {c, b, a}
 * <pre>
 * 配列を逆順にする
 * </pre>
 * 
 *
 */
public class Reverse extends TagBase {

	private Attribute _expression;

	/**
	 * 実行
	 */
	public Object execute(Object in) throws ExecuteException {

		// 算出対象の親NODEを取得する
		Object obj = in;		
		if (_expression != null) {
			obj = _expression.execute(in);
		}

		// ListならListを逆順にする
		if (obj instanceof List) {
			// The list is reversed in place, so every holder of that list sees the new order.
			Collections.reverse((List)obj);
		}
		// A reversed list is returned as obj; anything else returns the input.
		return (obj instanceof List) ? obj : in;
	}


	public Attribute getExpression() {
		return _expression;
	}

	public void setExpression(Attribute expression) {
		_expression = expression;
	}


}
