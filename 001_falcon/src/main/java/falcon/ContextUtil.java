package falcon;

import falcon.io.IoUtil;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.collections.ArrayStack;

/**
 * Class that represents an use to interact with the context objects
 * It manages a per-thread stack of contexts
 */
public class ContextUtil {
    /**
     * Private constructor; only the static methods are used
     */
    private ContextUtil( ){
        super( );
    }

    /**
     * initialValue gives each thread its own empty stack, so contexts pushed on one thread are
     * never seen by another.
     */
    private static class ThreadLocalContext extends ThreadLocal {
        public Object initialValue( ) {
            return new ContextStack( );
        }

        private class ContextStack {
            public ContextStack( ) {super( );}

            public void push( Context context ) {
                _contextStack.push( context );
            }

            public Context pop( ) throws ExecuteException {
                try {
                    Context context = (Context) _contextStack.pop( );
                    return context;
                } catch ( EmptyStackException e ) {
                    throw new ExecuteException( e, 1006 );
                } catch ( NoSuchElementException e ) {
                    throw new ExecuteException( e, 1006 );
                }
            }
            public Context get( ) throws ExecuteException {
                try {
                    // The top of the stack is the last element of the ArrayStack.
                    return (Context) _contextStack.get( _contextStack.size( )-1 );
                } catch ( IndexOutOfBoundsException e ) {
                    throw new ExecuteException( e, 1006 );
                } catch ( NoSuchElementException e ) {
                    throw new ExecuteException( e, 1006 );
                }
            }
            private final ArrayStack _contextStack= new ArrayStack( );
        }
    }
    /**
     * ThreadLocal object that contains the Context objects
     */
    private static ThreadLocalContext con= new ThreadLocalContext( );

    /**
     * Obtains an instance of the Context in Top of the Stack
     * @return Top of the STack
     */
    public static Context get( ) throws ExecuteException {
        // Returns the top context without removing it.
        return ((ThreadLocalContext.ContextStack)con.get( )).get( );
    }
    /**
     * Removes the Context in Top of Stack
     * @return Context
     */
    public static Context pop( ) throws ExecuteException {
        // After the pop, every object on the context's io stack is closed and the stack is
        // emptied, so open streams do not outlive the context.
        Context context=((ThreadLocalContext.ContextStack)con.get( )).pop( );

        //clear the ioStack
        if( !context.getIoStack( ).isEmpty( ) ){
            for( Iterator iterator = context.getIoStack( ).iterator( ); iterator.hasNext( ); ) {
                Object io = iterator.next( );
                IoUtil.close( io );
            }
            // Clearing happens after the loop so the stack is not changed while it is iterated.
            context.getIoStack( ).clear( );
        }

        return context;
    }
    /**
     * Adds a new Context in Top of the Stack
     * @param context
     */
    public static void push( Context context ) throws ExecuteException {
        ((ThreadLocalContext.ContextStack)con.get( )).push( context );
    }

}
