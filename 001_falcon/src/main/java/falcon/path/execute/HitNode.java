/*
 * Filters a list of maps or beans. It pops the list, then runs the condition child, which is
 * expected to push a HashPare of key and expected value. It keeps the elements whose map entry or
 * readable bean property equals that value. A single match is pushed as the element itself,
 * several as an Array, and none as null.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.statement.Array;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * キーの値が一致する要素を抽出するノード
 */
public class HitNode extends Node {

	/** Hit */
	private ScriptNode _hit;

	/**
	 * コンストラクタ
	 * 
	 * @param hit
	 *            抽出条件
	 */
	public HitNode(ScriptNode hit) {
		_hit = hit;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	@SuppressWarnings("unchecked")
	public void execute(ScriptContext sc) throws ExecuteException {
		// The list is popped before the condition runs, so the condition's result is on top
		// afterwards.
		Object node = sc.pop();
		
		_hit.execute(sc);
		Object hit = sc.pop();

		if (hit instanceof HashPare) {
			String key;
			Object val;
			
			// Only a List is accepted as the target, not a single object.
			if (!(node instanceof List)) {
				throw new ExecuteException(node + " isn't List", 0);
			}

			List path = (List) node;

			if (((HashPare) hit).getKey() == null) {
				throw new ExecuteException("key is null", 0);
			}
			if (((HashPare) hit).getVal() == null) {
				throw new ExecuteException("value is null", 0);
			}

			key = ((HashPare) hit).getKey().toString();
			val = ((HashPare) hit).getVal();

			Array array = new Array();
			for (Iterator iterator = path.iterator(); iterator.hasNext();) {
				Object obj = iterator.next();

				// Matching uses the expected value's own equals, with no conversion. An Integer 1
				// does not match "1" or a Long 1, and an absent key yields null, which never
				// matches.
				if (obj instanceof Map) {
					Object attrib = ((Map) obj).get(key);
					if ((val.equals(attrib))) {
						array.add(obj);
					}

				} else if (PropertyUtils.isReadable(obj, key)) {
					// Elements that are neither a Map nor have a readable property of that name
					// are skipped. Reflection failures on readable properties are wrapped in
					// ExecuteException.
					try {
						Object attrib = PropertyUtils.getProperty(obj, key);
						if ((val.equals(attrib))) {
							array.add(obj);
						}
					} catch (IllegalAccessException e) {
						throw new ExecuteException(e.toString(), 0);
					} catch (InvocationTargetException e) {
						throw new ExecuteException(e.toString(), 0);
					} catch (NoSuchMethodException e) {
						throw new ExecuteException(e.toString(), 0);
					}
				}
			}

			// Collapses the matches: two hits give an Array of two, one hit gives the element
			// itself, and none gives null.
			Object result = null;
			if (array.size() == 0)
				result = null;
			else if (array.size() == 1)
				result = array.get(0);
			else
				result = array;

			sc.push(result);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		// Prints the condition's tree first, then this node's label.
		_hit.debugPrint();
		System.out.println("Hit");
	}

	/**
	 * _hit を返します。
	 * 
	 * @return _hit
	 */
	public ScriptNode getHit() {
		return _hit;
	}

	/**
	 * _hit を設定します。
	 * 
	 * @param index
	 *            _hit
	 */
	public void setHit(ScriptNode index) {
		_hit = index;
	}
}
