package falcon.path.execute;

/**
 * ペアを生成するするノード
 */
public class HashPareNode extends Node {

	/** 索引 */
	private String _key;

	/**
	 * コンストラクタ
	 * 
	 * @param key
	 *            索引
	 */
	public HashPareNode(String key) {
		_key = key;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) {
		// Replaces the top of the stack with a pair of the fixed key and that value. HashNode
		// collects these pairs.
		Object val = sc.pop();
		HashPare pare = new HashPare(_key, val);
		sc.push(pare);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("HashPare:" + _key);
	}

	/**
	 * _key を返します。
	 * 
	 * @return _key
	 */
	public String getKey() {
		return _key;
	}

	/**
	 * _key を設定します。
	 * 
	 * @param key
	 *            _key
	 */
	public void setKey(String key) {
		_key = key;
	}
}
