/*
 * Filters nodes by attribute value. It pops a node or list, then runs the condition child, which
 * is expected to push a HashPare of attribute name and expected value. It keeps each falcon.Node
 * whose attribute, in string form, equals that value. The result pushed is null for no match, the
 * element itself for one match, or an Array for several.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.statement.Array;

import java.util.Iterator;
import java.util.List;

/**
 * 属性値が一致するノードを抽出するノード
 */
public class HitAttributeNode extends Node {

	/** Hit */
	private ScriptNode _hit;

	/**
	 * コンストラクタ
	 * 
	 * @param hit
	 *            抽出条件
	 */
	public HitAttributeNode(ScriptNode hit) {
		_hit = hit;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	@SuppressWarnings("unchecked")
	public void execute(ScriptContext sc) throws ExecuteException {
		// The target is popped before the condition runs, so the condition's result is the next
		// item on top.
		Object node = sc.pop();

		_hit.execute(sc);
		Object hit = sc.pop();

		if (hit instanceof HashPare) {
			String key;
			Object val;

			if (((HashPare) hit).getKey() == null) {
				throw new ExecuteException("key is null", 0);
			}
			if (((HashPare) hit).getVal() == null) {
				throw new ExecuteException("value is null", 0);
			}

			// Attribute values are compared by their toString form. A String "1" matches an
			// attribute of 1, but an Integer 1 never equals "1".
			key = ((HashPare) hit).getKey().toString();
			val = ((HashPare) hit).getVal();

			if (node instanceof List) {
				List path = (List) node;
				Array array = new Array();
				for (Iterator iterator = path.iterator(); iterator.hasNext();) {
					Object obj = iterator.next();

					// List elements that are not falcon.Node are skipped.
					if (obj instanceof falcon.Node) {
						Object attrib = ((falcon.Node) obj).getAttribute(key);
						if ((attrib != null)
								&& (val.equals(attrib.toString()))) {
							array.add(obj);
						}
					}
				}

				// Collapses the matches: none gives null, one gives the node itself, and two or
				// more give the Array.
				Object result = null;
				if (array.size() == 0)
					result = null;
				else if (array.size() == 1)
					result = array.get(0);
				else
					result = array;

				sc.push(result);

			} else if (node instanceof falcon.Node) {
				// A single node is tested directly and pushes either itself or null.
				Object attrib = ((falcon.Node) node).getAttribute(key);
				if ((attrib != null) && (val.equals(attrib.toString()))) {
					sc.push(node);
				} else {
					sc.push(null);
				}

			} else {
				// Targets other than a List or falcon.Node are rejected.
				throw new ExecuteException(node + " isn't List", 0);
			}
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		// Prints the condition's tree before this node's label, in postfix order.
		_hit.debugPrint();
		System.out.println("HitAttribute");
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
