package falcon.path.execute;

import falcon.ExecuteException;

/**
 * 要素への代入を行うクラス
 */
public class AssignRelativeNode extends AssignNode {

	/** パス */
	private String _path;

	/**
	 * When true, assignRelative adds the value instead of replacing the matching child.
	 */
	private boolean _tail;

	/**
	 * コンストラクタ
	 * 
	 * @param path
	 *            パス
	 */
	public AssignRelativeNode(String path, boolean tail) {
		_path = path;
		_tail = tail;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) throws ExecuteException {
		// The target is on top of the stack and the value to assign is beneath it.
		Object val = sc.pop();
		Object assign = sc.pop();
		assignRelative(val, _path, assign, _tail);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("AssignRelative:" + _path);
	}

	/**
	 * _path を返します。
	 * 
	 * @return _path
	 */
	public String getPath() {
		return _path;
	}

	/**
	 * _path を設定します。
	 * 
	 * @param path
	 *            _path
	 */
	public void setPath(String path) {
		_path = path;
	}

}
