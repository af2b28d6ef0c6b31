package falcon.path.execute;

import falcon.ExecuteException;

/**
 * 属性への代入を行うクラス
 */
public class AssignAttributeNode extends AssignNode {

	/** 属性名 */
	private String _path;

	/**
	 * コンストラクタ
	 * 
	 * @param path
	 *            属性名
	 */
	public AssignAttributeNode(String path) {
		_path = path;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) throws ExecuteException {

		// The target is on top of the stack and the value to assign is beneath it. Swapping these
		// pops would assign the target into the value.
		Object val = sc.pop();
		Object assign = sc.pop();
		assignAttribute(val, _path, assign);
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
