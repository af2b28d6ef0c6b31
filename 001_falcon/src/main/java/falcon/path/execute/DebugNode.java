package falcon.path.execute;

/**
 * スクリプトのデバッグを表示するノード
 */
public class DebugNode extends Node {

	/** 説明文 */
	private String _str;

	/**
	 * コンストラクタ
	 * 
	 * @param str
	 *            説明文
	 */
	public DebugNode(String str) {
		_str = str;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) {
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		// Execution leaves the stack untouched. The text appears only here, prefixed with #.
		System.out.println("#" + _str);
	}
}
