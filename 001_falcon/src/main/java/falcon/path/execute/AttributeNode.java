package falcon.path.execute;

import falcon.ExecuteException;

/**
 * 属性の取得を行うクラス
 */
public class AttributeNode extends PathNode {

	/** 属性名 */
	private String _path;

	/** LazyCreate */
	private boolean _create;

	/**
	 * コンストラクタ
	 * 
	 * @param path
	 *            属性名
	 */
	public AttributeNode(String path, boolean create) {
		_path = path;
		// _create is passed on to getAttribute as the lazy-create flag. debugPrint marks it with
		// "(create)".
		_create = create;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) throws ExecuteException {
		// Replaces the top of the stack with the attribute read from it, so the stack depth is
		// unchanged.
		Object val = sc.pop();
		Object result = getAttribute(val, _path, _create);
		sc.push(result);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		if (_create) {
			System.out.println("Relative(create):" + _path);

		} else {
			System.out.println("Relative:" + _path);
		}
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

	/**
	 * _create を返します。
	 * 
	 * @return _create
	 */
	public boolean isCreate() {
		return _create;
	}

	/**
	 * _create を設定します。
	 * 
	 * @param create
	 *            _create
	 */
	public void setCreate(boolean create) {
		_create = create;
	}
}
