package falcon.path.execute;

/**
 * 真理値の定数ノード
 */
public class BooleanConstantNode extends Node {

	/** 定数 */
	private boolean _val;

	/**
	 * コンストラクタ
	 * 
	 * @param val
	 *            定数
	 */
	public BooleanConstantNode(boolean val) {
		_val = val;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) {
		// Each run pushes a new Boolean and pops nothing, so the stack grows by one.
		sc.push(new Boolean(_val));
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("BooleanConstant:" + _val);
	}

	/**
	 * _val を返します。
	 * 
	 * @return _val
	 */
	public boolean isVal() {
		return _val;
	}

	/**
	 * _val を設定します。
	 * 
	 * @param val
	 *            _val
	 */
	public void setVal(boolean val) {
		_val = val;
	}
}
