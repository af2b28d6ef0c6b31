package falcon.path.execute;

/**
 * ペアを表すクラス
 */
public class HashPare {

	/** キー */
	private Object _key;

	/** 要素 */
	private Object _val;

	/**
	 * コンストラクタ
	 * 
	 * @param key
	 *            キー
	 * @param val
	 *            要素
	 */
	public HashPare(Object key, Object val) {
		// Key and value may be null here. HitNode and HitAttributeNode reject either being null.
		_key = key;
		_val = val;
	}

	/**
	 * _key を返します。
	 * 
	 * @return _key
	 */
	public Object getKey() {
		return _key;
	}

	/**
	 * _key を設定します。
	 * 
	 * @param key
	 *            _key
	 */
	public void setKey(Object key) {
		_key = key;
	}

	/**
	 * _val を返します。
	 * 
	 * @return _val
	 */
	public Object getVal() {
		return _val;
	}

	/**
	 * _val を設定します。
	 * 
	 * @param val
	 *            _val
	 */
	public void setVal(Object val) {
		_val = val;
	}
}
