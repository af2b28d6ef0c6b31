/*
 * Keeps a stack of open I/O streams in the Context returned by ContextUtil.get(), so tags running
 * in the same context can share the current stream. get peeks at the top, pop removes it, push
 * adds a stream, and remove takes a given stream out of any position. close then releases a stream
 * of one of the four java.io base types. The close tag shows the order: it either removes the
 * stream its attribute names or pops the top, and then calls close.
 */
package falcon.io;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * IOストリームを取り扱うユーティリティです。
 */
public class IoUtil {

    /**
     * コンストラクタ
     */
    private IoUtil() {
    }

    /**
     * 現在のスレッドに対応した構文木を処理しているコンテキストに保存された現在使われているIOストリームを取得します。
     * @return IOストリーム
     */
    public static Object get() throws ExecuteException {
        Context context = ContextUtil.get();
        Stack ioStack = context.getIoStack();
        try {
            // An empty stack gives null instead of an exception, here and in pop.
            return ioStack.peek();
        } catch (EmptyStackException e) {
            return null;
        }
    }

    /**
     * 現在のスレッドに対応した構文木を処理しているコンテキストに保存されているIOストリームスタックトップのIOストリームを抜き出して、削除します。
     * @return IOストリーム
     */
    public static Object pop() throws ExecuteException {
        Context context = ContextUtil.get();
        Stack ioStack = context.getIoStack();
        try {
            return ioStack.pop();
        } catch (EmptyStackException e) {
            return null;
        }
    }

    /**
     * 現在のスレッドに対応した構文木を処理しているコンテキストに保存されているIOストリームスタックにIOストリームを追加します。
     * @param stream IOストリーム
     */
    public static void push(Object stream) throws ExecuteException {
        // Null is not pushed, so it cannot be confused with the empty-stack null that get and pop
        // return.
        if (stream != null) {
            Context context = ContextUtil.get();
            Stack ioStack = context.getIoStack();
            ioStack.push(stream);
        }
    }

    /**
     * stream と同じ IOストリームをスタックから削除します。
     * @param stream IOストリーム
     * @throws ExecuteException
     */
    public static void remove(Object stream) throws ExecuteException {
        Context context = ContextUtil.get();
        Stack ioStack = context.getIoStack();
        // Removes only the first element equal to stream; a stream that is not on the stack is
        // ignored.
        ioStack.remove(stream);
    }

    /**
     * IOストリームを閉じます。Reader, InputStream, Writer, OutputStream 以外は何もしません。
     * @param io IOストリーム
     */
    public static void close(Object io) throws ExecuteException {

        // Any other object, including null, is left alone. An IOException on close becomes
        // ExecuteException code 8007.
        if (io instanceof Reader) {
            Reader reader = (Reader)io;
            try {
                reader.close();
            } catch (IOException e) {
                throw new ExecuteException(e, 8007);
            }
        } else if (io instanceof InputStream) {
            InputStream stream = (InputStream) io;
            try {
                stream.close();
            } catch (IOException e) {
                throw new ExecuteException(e, 8007);
            }
        } else if (io instanceof Writer) {
            Writer stream = (Writer) io;
            try {
                stream.close();
            } catch (IOException e) {
                throw new ExecuteException(e, 8007);
            }
        } else if (io instanceof OutputStream) {
            OutputStream stream = (OutputStream) io;
            try {
                stream.close();
            } catch (IOException e) {
                throw new ExecuteException(e, 8007);
            }
        }
    }
}
