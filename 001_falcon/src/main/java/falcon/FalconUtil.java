/*
 * Keeps one Falcon per thread in a ThreadLocal. Falcon binds itself before loading or executing,
 * and get returns null on a thread that never called set.
 */
package falcon;

/**
 * スレッド毎にFalconを保持するためのクラス
 */
public class FalconUtil {
	private FalconUtil() {
	}

	private static class ThreadLocalFalcon extends ThreadLocal {
	}

	/**
	 * スレッド毎のFalconインスタンスを取得する。
	 */
	public static Falcon get() throws ExecuteException {
		return (Falcon) localFalcon.get();
	}

	/**
	 * スレッド毎のFalconインスタンスを設定する。
	 * @param falcon 設定するFalconインスタンス
	 */
	public static void set(Falcon falcon) throws ExecuteException {
		localFalcon.set(falcon);
	}

	private static ThreadLocalFalcon localFalcon = new ThreadLocalFalcon();
}
