/*
 * Keeps one stack of Executor objects per thread, reads its top element, and adds or removes
 * elements while keeping ContextUtil's context stack in step. push adds the executor to both
 * stacks. pop removes it from this thread's stack and pops ContextUtil only when ContextUtil's
 * current context is that same object, so pushes and pops are expected to pair up on one thread.
 * get throws ExecuteException 7012 on an empty stack. The typed getters instead return null when
 * the stack is empty or when the top element is not the requested subtype.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;

import java.util.EmptyStackException;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * <p>スレッドに関連付けられたExecutorを提供するユーティリティクラスです。</p>
 * 
 */
public class ExecutorUtil {

    /**
     * コンストラクタです。
     */
    private ExecutorUtil() {
    }

    /**
     * ３種のExecutorをプッシュ/ポップするためのうInnerクラス
     */
    private static class ThreadLocalExecutor extends ThreadLocal{
        /**
         * ThreadLocal calls this the first time a thread reads con, so each thread gets its own
         * empty ExecutorStack and no stack is shared between threads.
         */
        public Object initialValue(){
            return new ExecutorStack();
        }

        /**
         * ExecutorStackを提供するクラスです。
         */
        private class ExecutorStack{
            public ExecutorStack(){
                _executorStack = new Stack();
            }

            public void push(Executor executor){
                _executorStack.push(executor);
            }

            /**
             * Stack.pop throws EmptyStackException when nothing has been pushed; that case becomes
             * ExecuteException 7012, the same code that get uses.
             */
            public Executor pop() throws ExecuteException{
                try {
                    Executor executor = (Executor)_executorStack.pop();
                    return executor;
                }catch(EmptyStackException e){
                    throw new ExecuteException(e,7012);
                }catch(NoSuchElementException e){
                    throw new ExecuteException(e,7012);
                }
            }

            /**
             * lastElement is the top of the Stack and leaves it in place; on an empty stack its
             * NoSuchElementException becomes ExecuteException 7012.
             */
            public Executor get() throws ExecuteException{
                try {
                    return (Executor)_executorStack.lastElement();
                }
                catch (NoSuchElementException e) {
                    throw new ExecuteException(e,7012);
                }
            }

            /**
             * Holds Executor objects in push order; its top is what every getter in ExecutorUtil
             * reads.
             */
            private final Stack _executorStack;
        }
    }

    /**
     * スレッドに関連付けられたExecutorを提供するメソッドです。
     * <code>Thread</code>毎にそのExecutorのスタックが保持されており
     * 常にスタックのトップが返されます。
     * @throws ExecuteException スタック操作例外が発生した場合。
     * @return Executor
     */
    public static Executor get() throws ExecuteException{
        // Throws ExecuteException 7012 when no Executor has been pushed on the calling thread.
        return ((ThreadLocalExecutor.ExecutorStack)con.get()).get();
    }

    /**
     * Executorを返すメソッドです。
     * <code>Thread</code>毎にそのExecutorのスタックが保持されており
     * 常にスタックのトップが返されます。
     * @return Executor pathを未処理のリクエストなどnullとなります。
     */

    public static Executor getExecutor(){
        // An empty stack is reported here as null rather than as an exception; a non-null top
        // element is returned as an Executor.
        Context executor = null;
        try{
            executor = ((ThreadLocalExecutor.ExecutorStack)con.get()).get();
        }catch(ExecuteException e){
            return null;
        }
        if(executor instanceof Executor)
            return (Executor)executor;
        else
            return null;
    }

    /**
     * Validatorを返すメソッドです。
     * <code>Thread</code>毎にそのValidatorのスタックが保持されており
     * 常にスタックのトップが返されます。
     * @return Validator validatorを未処理のリクエストなどnullとなります。
     */
    public static Validator getValidator(){
        // Only the top element is checked: if a Processor or Renderer sits above a Validator, this
        // returns null even though the Validator is still on the stack.
        Context executor = null;
        try{
            executor = ((ThreadLocalExecutor.ExecutorStack)con.get()).get();
        }catch(ExecuteException e){
            return null;
        }
        if(executor instanceof Validator)
            return (Validator)executor;
        else
            return null;    }

    /**
     * Processorを返すメソッドです。
     * <code>Thread</code>毎にそのProcessorのスタックが保持されており
     * 常にスタックのトップが返されます。
     * @return Processor processを未処理のリクエストなどnullとなります。
     */
    public static Processor getProcessor(){
        // Returns null both on an empty stack and when the top element is not a Processor.
        Context executor = null;
        try{
            executor = ((ThreadLocalExecutor.ExecutorStack)con.get()).get();
        }catch(ExecuteException e){
            return null;
        }
        if(executor instanceof Processor)
            return (Processor)executor;
        else
            return null;   }

    /**
     * Rendererを返すメソッドです。
     * <code>Thread</code>毎にそのRendererのスタックが保持されており
     * 常にスタックのトップが返されます。
     * @return Renderer rednerを未処理のリクエストなどnullとなります。
     */
    public static Renderer getRenderer(){
        // Returns null on an empty stack or a non-Renderer top, so callers that need a Renderer
        // must check for null.
        Context executor = null;
        try{
            executor = ((ThreadLocalExecutor.ExecutorStack)con.get()).get();
        }catch(ExecuteException e){
            return null;
        }
        if(executor instanceof Renderer)
            return (Renderer)executor;
        else
            return null;
    }

    /**
     * Executorをスタックからpopするメソッドです。
     * このメソッドでpopされたExecutorが、Contextマネージャのトップと
     * 同じであればContextマネージャからもポップされます。
     * <code>Thread</code>毎にそのExecutorのスタックが保持されています。
     * @return Executor スタックからポップされたExecutor。
     * @throws ExecuteException スタック操作例外が発生した場合。
     */
    public static Executor pop() throws ExecuteException{
        // This line reads the static field con; the local variable of the same name is declared
        // only on the next line and shadows the field from there on.
        Executor executor = ((ThreadLocalExecutor.ExecutorStack)(con.get())).pop();
        Context con = ContextUtil.get();
        // Identity comparison: if another context was pushed onto ContextUtil after this executor,
        // ContextUtil is left untouched and only the thread's executor stack shrinks.
        if(con == executor)
            ContextUtil.pop();
        return executor;
    }

    /**
     * Executorをスタックにプッシュするメソッドです。
     * このメソッドでプッシュされたExecutorが、Contextマネージャにも
     * プッシュされます。
     * <code>Thread</code>毎にそのExecutorのスタックが保持されています。
     * @throws ExecuteException スタック操作例外が発生した場合。
     */
    public static void push(Executor executor) throws ExecuteException{
        ((ThreadLocalExecutor.ExecutorStack)(con.get())).push(executor);
        // Runs after the thread-stack push, so when this call throws, the executor stays on the
        // thread's stack without a matching ContextUtil entry.
        ContextUtil.push(executor);
    }

    /**
     * A single static ThreadLocal whose per-thread value is the ExecutorStack created in
     * initialValue.
     */
    private static ThreadLocalExecutor con = new ThreadLocalExecutor();
}
