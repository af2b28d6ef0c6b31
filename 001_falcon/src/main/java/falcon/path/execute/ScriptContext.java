/*
 * Holds the state one evaluation shares across nodes: an operand stack that nodes push results
 * onto and pop inputs from, the Context used to find scopes, and the current Path that PushNode,
 * ParentNode and ScriptNode adjust. The stack accepts null, which many nodes push when nothing is
 * found.
 */
package falcon.path.execute;

import falcon.Context;
import falcon.path.Path;

import java.util.Iterator;

import org.apache.commons.collections.ArrayStack;

public class ScriptContext
{
    public ScriptContext(Context context)
    {
        _context = context;
    }

    /**
     * Prints the stack from bottom to top.
     */
    public void debugPrint()
    {
        System.out.println("[");
        Iterator iterator = _stack.iterator();
        while(iterator.hasNext())
        {
            Object o = iterator.next();
            System.out.println(o);
        }
        System.out.println("]");
    }

    public void push(Object obj)
    {
        _stack.push(obj);
    }

    public Object pop()
    {
        Object obj =  _stack.pop();
        return obj;
    }

    public Object peek()
    {
        return _stack.peek();
    }

    private ArrayStack _stack = new ArrayStack();

    private Context _context;

    private Path _path = new Path();

    public Context getContext()
    {
        return _context;
    }

    public Path getPath()
    {
        return _path;
    }

    /**
     * ScriptNode swaps a new Path in here and puts the previous one back when it finishes.
     */
    public void setPath(Path path)
    {
        _path = path;
    }
}
