package falcon.path.execute;

import falcon.statement.Array;

/**
 * 配列の生成するノード
 */
public class ArrayNode extends Node {

	/** 要素数 */
	private int _length;

	/**
	 * コンストラクタ
	 * 
	 * @param length
	 *            要素数
	 */
	public ArrayNode(int length) {
		_length = length;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) {
		// Pops _length values. The last element was pushed last, so this array holds them in
		// reverse.
		Object[] oarray = new Object[_length];
		for (int i = 0; i < _length; i++) {
			Object dat = sc.pop();
			oarray[i] = dat;
		}

		Array array = new Array();
		// Walking backwards restores source order: pushes a, b, c pop as c, b, a and come out as
		// [a, b, c].
		for (int i = _length - 1; i >= 0; i--) {
			array.add(oarray[i]);
		}
		sc.push(array);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("Array:" + _length);
	}

	/**
	 * _length を返します。
	 * 
	 * @return _length
	 */
	public int getLength() {
		return _length;
	}

	/**
	 * _length を設定します。
	 * 
	 * @param length
	 *            _length
	 */
	public void setLength(int length) {
		_length = length;
	}
}
