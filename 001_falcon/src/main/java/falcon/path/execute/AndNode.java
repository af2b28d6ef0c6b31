package falcon.path.execute;

import falcon.ExecuteException;
import falcon.OperatorUtil;

/**
 * 左辺と右辺の論理積を求めるノード
 */
public class AndNode extends Node {

	/** 左辺 */
	private ScriptNode _left;

	/** 右辺 */
	private ScriptNode _right;

	/**
	 * コンストラクタ
	 * 
	 * @param left
	 *            左辺
	 * @param right
	 *            右辺
	 */
	public AndNode(ScriptNode left, ScriptNode right) {
		_left = left;
		_right = right;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) throws ExecuteException {
		_left.execute(sc);
		Object left = sc.pop();

		// Short-circuit: when the left value counts as false, the right operand is never executed,
		// so its side effects and stack pushes do not happen.
		if (OperatorUtil.isFalse(left)) {
			// The result is a new Boolean false, not the left value itself.
			sc.push(new Boolean(false));
			return;

		} else {
			// Each operand leaves one value on the context stack, which is popped straight after
			// it runs.
			_right.execute(sc);
			Object right = sc.pop();

			Object result = OperatorUtil.and(left, right);
			sc.push(result);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		_left.debugPrint();
		_right.debugPrint();

		System.out.println("And");
	}

	/**
	 * _left を返します。
	 * 
	 * @return _left
	 */
	public ScriptNode getLeft() {
		return _left;
	}

	/**
	 * _left を設定します。
	 * 
	 * @param left
	 *            _left
	 */
	public void setLeft(ScriptNode left) {
		_left = left;
	}

	/**
	 * _right を返します。
	 * 
	 * @return _right
	 */
	public ScriptNode getRight() {
		return _right;
	}

	/**
	 * _right を設定します。
	 * 
	 * @param right
	 *            _right
	 */
	public void setRight(ScriptNode right) {
		_right = right;
	}
}
