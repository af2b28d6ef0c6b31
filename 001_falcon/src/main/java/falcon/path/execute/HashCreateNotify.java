package falcon.path.execute;

import java.util.Map;

/**
 * mapの任意のインデックスにオブジェクトを代入するクラス
 */
public class HashCreateNotify extends CreateNotify {

	/** key */
	private String _name;

	/** 対象のMap */
	@SuppressWarnings("unchecked")
	private Map _target;

	/**
	 * コンストラクタ
	 * 
	 * @param target
	 *            対象のMap
	 */
	@SuppressWarnings("unchecked")
	public HashCreateNotify(Map target, String name) {
		_target = target;
		_name = name;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.CreateNotify#notify(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public void notify(Object obj) {
		// Stores the object under the fixed key, and an existing entry with that key is replaced.
		_target.put(_name, obj);
	}

	/**
	 * _target を返します。
	 * 
	 * @return _target
	 */
	@SuppressWarnings("unchecked")
	public Map getTarget() {
		return _target;
	}

	/**
	 * _target を設定します。
	 * 
	 * @param target
	 *            _target
	 */
	@SuppressWarnings("unchecked")
	public void setTarget(Map target) {
		_target = target;
	}

	/**
	 * _name を返します。
	 * 
	 * @return _name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * _name を設定します。
	 * 
	 * @param name
	 *            _name
	 */
	public void setName(String name) {
		_name = name;
	}

}
