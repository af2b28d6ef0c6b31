package falcon.path.execute;

import java.math.BigDecimal;

/**
 * 小数点の定数ノード
 */
public class FloatConstantNode extends Node {

	/** 定数 */
	private BigDecimal _val;

	/**
	 * コンストラクタ
	 * 
	 * @param val
	 *            定数
	 */
	public FloatConstantNode(BigDecimal val) {
		_val = val;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) {
		// The same BigDecimal is pushed on every run. BigDecimal is immutable, so unlike
		// DateConstantNode no copy is made.
		sc.push(_val);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("Float:" + _val);
	}

	/**
	 * _val を返します。
	 * 
	 * @return _val
	 */
	public BigDecimal getVal() {
		return _val;
	}

	/**
	 * _val を設定します。
	 * 
	 * @param val
	 *            _val
	 */
	public void setVal(BigDecimal val) {
		_val = val;
	}
}
