/*
 * Keeps one FalconThread.Executor per thread. get returns null until set has been called on that
 * thread, because the ThreadLocal subclass keeps the default null initial value.
 */
package falcon;

/**
 * スレッドごとに FalconThread.Executor オブジェクトを格納する クラス.
 * 
 */
public class ThreadUtil {

    private static class ThreadLocalFalconThread extends ThreadLocal {
    }

    private ThreadUtil() {

    }

    private static ThreadLocalFalconThread localFalconThread = new ThreadLocalFalconThread();

    /**
     * 現在のスレッドのスレッドオブジェクトを返す.
     * 
     * スレッドオブジェクトが未設定の場合は null を返す.
     * 
     * @return スレッドオブジェクト.
     */
    public static FalconThread.Executor get() throws ExecuteException {
        return (FalconThread.Executor) localFalconThread.get();
    }

    /**
     * 現在のスレッドにスレッドオブジェクトを設定する.
     * 
     * @param thread
     *            スレッドオブジェクト
     */
    public static void set(FalconThread.Executor thread)
            throws ExecuteException {
        localFalconThread.set(thread);
    }
}
