/*
 * Picks the largest or smallest element of a List, or of a Map's values, by walking them once and
 * keeping a running winner compared with compareTo. A non-collection value is returned as is, and
 * an empty collection or null gives null.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 最大値/最小値取得
 * 配列または連想配列の最大値/最小値を取得する。
 * <pre>
 *  配列の場合 最大値、最小値を返す
 *  [1, 2, 4, 3, 0]
 * </pre>
 * 
 */
public class MinMax  extends TagBase implements Executable  {

	private Attribute _expression;
	/**
	 * Holds "min" for a minimum; any other value means maximum. It must be set before execute,
	 * because execute calls equals on it.
	 */
	private String _minMax;

	/**
	 * [minmax]の実行
	 */
	public Object execute(Object in) throws ExecuteException {

		// 算出対象の親NODEを取得する
		Object o = in;		
		if (_expression != null) {
			o = _expression.execute(in);
		}
		
		int minMax = 0;
		
		if (_minMax.equals("min")) {
			// The compareTo result is multiplied by this sign, so one comparison serves both
			// modes.
			minMax = -1;
		} else {
			minMax = 1;
		}
		
		// ListまたはMapの場合
		if (o instanceof List || o instanceof Map) {

			Iterator iterator = null;
			if (o instanceof List) {
				iterator = ((List)o).iterator();
				
			} else if (o instanceof Map) {
				// For a Map only the values take part and the keys are ignored.
				iterator = ((Map)o).values().iterator();
			}

			if (iterator.hasNext()) {
				Object right = iterator.next();
				Object left = null;
				Object ret = right;
				if (iterator.hasNext()) {
					while (iterator.hasNext()) {
						left = ret;
						right = iterator.next();
						
						if (left instanceof Comparable) {
							// The running winner is kept only when it is strictly better. With
							// max, 4 against 3 keeps 4; with min, the sign -1 makes that test
							// negative, so 3 wins. On a tie the later element wins.
							if (((Comparable)left).compareTo(right) * minMax > 0) {
								ret = left;
							} else {
								ret = right;
							}
						} else {
							// A running winner that is not Comparable is simply replaced by the
							// next element.
							ret = right;
						}
					}
				} else {
					ret = right;
				}
				return ret;
			} else {
				return null;
			}
		} else if (o != null) {
			return o;
		}
		return null;
	}


	/**
	 * 適用範囲を取得する
	 * @return
	 */
	public Attribute getExpression() {
		return _expression;
	}

	/**
	 * 適用範囲を設定する
	 * @param attribute
	 */
	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}



	/**
	 * 最大値 or 最小値を取得する
	 * @return
	 */
	public String getMinMax() {
		return _minMax;
	}

	/**
	 * 最大値 or 最小値を設定する
	 * @param string
	 */
	public void setMinMax(String string) {
		_minMax = string;
	}

}
