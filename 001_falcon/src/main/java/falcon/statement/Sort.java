/*
 * Sorts a copy of a list and returns the copy, leaving the source list in its original order.
 * Elements are compared through OperatorUtil's eq, lt and gt. Pairs of Maps are compared by one
 * column key or by a list of keys in priority order, and the order is reversed when desc is
 * Boolean true.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.OperatorUtil;
import falcon.TagBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Listのソート取得タグ
 * <p>
 * 配列を指定のカラムでソートします。
 * </p>
 * 
 * <pre>
 *  配列を指定した列でソートする、
 *  column省略時には自分自身の値でソート
 *  [1, 2, 4, 3, 0]
 * </pre>
 * 
 */
public class Sort extends TagBase implements Executable {

	private Attribute _expression;
	private Attribute _column;
	private Attribute _desc;

	/**
	 * 実行
	 */
	public Object execute(Object in) throws ExecuteException {

		// 算出対象の親NODEを取得する
		Object obj = in;		
		if (_expression != null) {
			obj = _expression.execute(in);
		}

		if (!(obj instanceof List)) {
			// Any input that is not a List, including null, fails with code 4020.
			throw new ExecuteException(obj, 4020);
		}

		List list = (List)obj;

		Object
		tmpcolumn = null;
		if (_column != null) {
			tmpcolumn = _column.execute(in);
		}
		// Final copies are taken so that the anonymous comparator can read the column and desc
		// values.
		final Object column = tmpcolumn;

		boolean tmpdesc = false;
		if (_desc != null) {
			// The obj variable is reused here, which is safe because the list was already taken
			// from it.
			obj = _desc.execute(in);
			if (obj instanceof Boolean) {
				// Only a Boolean result turns on descending order; the string "true" leaves the
				// sort ascending.
				tmpdesc = ((Boolean)obj).booleanValue();
			}
		}
		final boolean desc = tmpdesc;
		
		// Sorting a new ArrayList keeps the source list, and any view over it, in its original
		// order.
		List sorted = new ArrayList();
		sorted.addAll(list);
		Comparator cmp = new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 instanceof Map &&
					o2 instanceof Map) {

					// Keys are tried in order and the first one that differs decides; for example
					// with columns [a, b], {a:1,b:2} against {a:1,b:1} ties on a and gives 1 on b.
					if (column instanceof List) {
						Iterator iterator = ((List)column).iterator();
						while (iterator.hasNext()) {
							Object key = iterator.next();
							
							Object a1 = ((Map)o1).get(key);
							Object a2 = ((Map)o2).get(key);
							int cmp = compareObject(a1, a2);
							if (cmp != 0) {
								return cmp;
							}
						}
						return 0;
					} else {
						Object a1 = ((Map)o1).get(column);
						Object a2 = ((Map)o2).get(column);
						return compareObject(a1, a2);
					}
				} else {
					 // A pair in which either side is not a Map is compared by value directly.
					 return compareObject(o1, o2);
				}
			}
			
			public int compareObject(Object o1, Object o2) {
				try {
					// When eq, lt and gt are all false, or one of them throws, the pair counts as
					// equal. Collections.sort is stable, so such elements keep their input order.
					if (OperatorUtil.eq(o1, o2).equals(new Boolean(true)) == true) {
						return 0;
					}
					if (OperatorUtil.lt(o1, o2).equals(new Boolean(true)) == true) {
						// Descending order only flips the sign here, so equal elements stay in
						// their original order in both directions.
						if (desc) {
							return 1;
						} else {
							return -1;
						}
					} else if (OperatorUtil.gt(o1, o2).equals(new Boolean(true)) == true) {
						if (desc) {
							return -1;
						} else {
							return 1;
						}
					}
					return 0;
				} catch (ExecuteException e) {
					return 0;
				}
 			}
		};
		Collections.sort(sorted, cmp);

		return sorted;
	}


	/**
	 * ソート対象のカラム取得する
	 * @return
	 */
	public Attribute getColumn() {
		return _column;
	}

	/**
	 * ソート対象のカラム設定する
	 * @param column
	 */
	public void setColumn(Attribute column) {
		_column = column;
	}

	/**
	 * 昇順または降順を取得する
	 * @return
	 */
	public Attribute getDesc() {
		return _desc;
	}

	/**
	 * 昇順または降順を設定する
	 * @param desc
	 */
	public void setDesc(Attribute desc) {
		_desc = desc;
	}


	/**
	 * ソート対象を取得する
	 * @return
	 */
	public Attribute getExpression() {
		return _expression;
	}

	/**
	 * ソート対象を設定する
	 * @param expression
	 */
	public void setExpression(Attribute expression) {
		_expression = expression;
	}


}
