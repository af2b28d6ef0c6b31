/*
 * Assigns a value into a list, map, bean or node tree at an index computed by an optional child
 * node. When the value is the Remove marker, it deletes an entry instead. The stack holds the
 * value beneath the target. After both are popped, the index node runs and its result is popped.
 * Integer indexes address lists 1-based. String indexes, and integers used on non-lists, go
 * through assignRelative. A missing index appends to a list or removes its last element.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.statement.Array;

import java.util.List;

/**
 * Indexへの代入を行うクラス
 */
public class AssignIndexNode extends AssignNode {

	/** INDEX */
	private ScriptNode _index;

	/** 末尾への追加を行うか */
	private boolean _tail;

	/**
	 * コンストラクタ
	 * 
	 * @param index
	 *            INDEX
	 */
	public AssignIndexNode(ScriptNode index, boolean tail) {
		_index = index;
		_tail = tail;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) throws ExecuteException {
		// The target is on top of the stack and the value to assign lies beneath it.
		Object val = sc.pop();
		Object assign = sc.pop();

		Object indexValue = null;
		if (_index != null) {
			// The index node runs only after both pops, so its result is the next thing on top.
			_index.execute(sc);
			indexValue = sc.pop();
		}

		if (indexValue instanceof Integer) {
			int index = 0;
			index = ((Integer) indexValue).intValue();

			// A CreateNotify placeholder gets the value wrapped in a one-element Array, and the
			// index is not passed on. A removal aimed at a placeholder does nothing.
			if (val instanceof CreateNotify) {
				if (assign instanceof RemoveConstantNode.Remove)
					return;

				Array array = new Array();
				array.add(assign);

				((CreateNotify) val).notify(array);

			} else if (val instanceof List) {
				if (assign instanceof RemoveConstantNode.Remove) {
					if (index <= 0)
						return;

					// Indexes are 1-based. Index 3 removes the element at list position 2. An
					// index of zero or less, or one past the size, leaves the list unchanged.
					if (((List) val).size() < index) {
						return;
					}

					((List) val).remove(index - 1);

				} else {
					// A negative index appends and 0 inserts at the front. An index past the size
					// appends, and any other index replaces position index-1. For example, index 1
					// on [a, b] replaces a.
					if (index <= -1) {
						((List) val).add(assign);
					} else if (index == 0) {
						((List) val).add(0, assign);
					} else if (((List) val).size() < index) {
						((List) val).add(assign);
					} else {
						((List) val).set(index - 1, assign);
					}
				}
			} else {
				// On a non-list target, the integer's string form is used as the name, so 2
				// becomes "2".
				assignRelative(val, indexValue.toString(), assign, _tail);
			}
		} else if (indexValue instanceof String) {
			String index = (String) indexValue;

			assignRelative(val, index, assign, _tail);

		} else if (indexValue == null) {
			if (val instanceof CreateNotify) {
				if (assign instanceof RemoveConstantNode.Remove) {
					return;
				}

				Array array = new Array();
				array.add(assign);

				((CreateNotify) val).notify(array);

			} else if (val instanceof List) {
				if (assign instanceof RemoveConstantNode.Remove) {
					if (((List) val).isEmpty())
						return;
					((List) val).remove(((List) val).size() - 1);
				} else {
					((List) val).add(assign);
				}
			} else {
				// Without an index, only a placeholder or a List can take the value.
				throw new ExecuteException(val, 0);
			}
		} else {
			// Index values other than Integer, String or null are rejected.
			throw new ExecuteException(null, 0);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		if (_index != null) {
			_index.debugPrint();
		}
		System.out.println("AssignIndex");
	}

	/**
	 * _index を返します。
	 * 
	 * @return _index
	 */
	public ScriptNode getIndex() {
		return _index;
	}

	/**
	 * _index を設定します。
	 * 
	 * @param index
	 *            _index
	 */
	public void setIndex(ScriptNode index) {
		_index = index;
	}
}
