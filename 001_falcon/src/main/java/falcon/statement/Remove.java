/*
 * Removes something from the input by delegating to a falcon.path.Remove, then returns the same
 * input object.
 */
package falcon.statement;

import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * remove文 
 * 
 *
 */
public class Remove extends TagBase implements Executable {

	private falcon.path.Remove _remove;

	/**
	 * 実行
	 */
	public Object execute(Object in) throws ExecuteException {

		Object o = in;		
		// The remover must be set before execute, and it works on the input object itself, not on
		// a copy.
		_remove.remove(in);
		return in;
	}

	/**
	 * 削除子を取得する
	 * @return
	 */
	public falcon.path.Remove getRemove() {
		return _remove;
	}

	/**
	 * 削除子を設定する
	 * @param remove
	 */
	public void setRemove(falcon.path.Remove remove) {
		_remove = remove;
	}
	
	
}
