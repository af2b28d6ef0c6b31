package falcon.path.execute;

import java.util.List;

/**
 * 配列の任意のインデックスにオブジェクトを代入するクラス
 */
public class ArrayCreateNotify extends CreateNotify {

	private int _index;

	/** 対象のList */
	private List _target;

	/**
	 * コンストラクタ
	 * 
	 * @param target
	 *            対象のList
	 */
	public ArrayCreateNotify(List target, int index) {
		_target = target;
		_index = index;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.CreateNotify#notify(java.lang.Object)
	 */
	public void notify(Object obj) {
		// Index is 1-based. -1 appends, 0 inserts at the front, and an index past the size
		// appends. An index from 1 to size replaces element index-1, so 2 replaces get(1).
		if (_index == -1) {
			_target.add(obj);
		} else if (_index == 0) {
			_target.add(0, obj);
		} else if (_target.size() < _index) {
			_target.add(obj);
		} else {
			_target.set(_index - 1, obj);
		}
	}

	/**
	 * _target を返します。
	 * 
	 * @return _target
	 */
	public List getTarget() {
		return _target;
	}

	/**
	 * _target を設定します。
	 * 
	 * @param target
	 *            _target
	 */
	public void setTarget(List target) {
		_target = target;
	}

	/**
	 * _index を返します。
	 * 
	 * @return _index
	 */
	public int getIndex() {
		return _index;
	}

	/**
	 * _index を設定します。
	 * 
	 * @param index
	 *            _index
	 */
	public void setIndex(int index) {
		_index = index;
	}
}
