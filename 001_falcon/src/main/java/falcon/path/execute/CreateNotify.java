package falcon.path.execute;

/**
 * 要素を生成するクラス
 */
public abstract class CreateNotify {

	/**
	 * 要素を追加する abstractメソッド
	 * 
	 * @param obj
	 *            追加する要素
	 */
	abstract public void notify(Object obj);
}
