/*
 * Pops _length HashPare entries and pushes a Hash built from them. The last pair pushed is popped
 * first, so the pairs are put back in reverse pop order. As a result keys enter in source order,
 * and a duplicate key keeps its later value.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.statement.Hash;

/**
 * 連想配列の生成するノード
 */
public class HashNode extends Node {

	/** 要素数 */
	private int _length;

	/**
	 * コンストラクタ
	 * 
	 * @param length
	 *            要素数
	 */
	public HashNode(int length) {
		_length = length;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	@SuppressWarnings("unchecked")
	public void execute(ScriptContext sc) throws ExecuteException {
		HashPare[] hparray = new HashPare[_length];

		for (int i = 0; i < _length; i++) {
			Object dat = sc.pop();

			// A non-pair aborts the build with ExecuteException, and pairs already popped are not
			// pushed back.
			if (!(dat instanceof HashPare)) {
				throw new ExecuteException(null, 0);
			}

			HashPare pare = (HashPare) dat;

			hparray[i] = pare;
		}

		Hash hash = new Hash();

		// If pairs a then b were pushed, they are popped as b then a, so hparray is [b, a] and a
		// is put first.
		for (int i = _length - 1; i >= 0; i--) {
			hash.put(hparray[i].getKey(), hparray[i].getVal());
		}

		sc.push(hash);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("Hash:" + _length);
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
