/*
 * Holds a stack of objects met while walking a path. Index 0 is the root, the top is the current
 * self, and the entry below the top is the parent. The read and pop methods return null instead of
 * throwing when the stack is too short.
 */
package falcon.path;

import falcon.Scope;

import java.util.EmptyStackException;
import java.util.NoSuchElementException;

import org.apache.commons.collections.ArrayStack;

public class Path
{
    public Path()
    {
    }

    public Path(Path orig) {
    	if (orig != null && orig._pathStack != null) {
    		// A shallow copy of the stack: later pushes or pops on either Path do not affect the
    		// other, but the stacked objects are shared.
    		this._pathStack = (ArrayStack)orig._pathStack.clone();
    	}
    }
    
    public void pushPath(Object self)
    {
        _pathStack.push(self);
    }

    public Object popPath()
    {
        try
        {
            // An empty stack yields null rather than an exception.
            return _pathStack.pop();
        } catch (EmptyStackException e)
        {
            return null;
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
    }

    public Object getSelf()
    {
        try
        {
            return _pathStack.get(_pathStack.size() - 1);
        } catch (IndexOutOfBoundsException e)
        {
            return null;
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
    }

    public Object getParent()
    {
        try
        {
            // For a stack of root, a, b, the size is 3, so this reads index 1 and returns a. With
            // fewer than two entries the result is null.
            return _pathStack.get(_pathStack.size() - 2);
        }
        catch (IndexOutOfBoundsException e)
        {
            return null;
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
    }
    public Object getRoot()
    {
        try
        {
            return _pathStack.get(0);
        } catch (IndexOutOfBoundsException e)
        {
            return null;
        }
        catch (NoSuchElementException e)
        {
            return null;
        }
    }

    public void setScope(Scope scope)
    {
        // Pushes the scope's root object. On a fresh Path, that object becomes both the root and
        // the self.
        pushPath(scope.getRoot());
    }

    @Override
    public String toString()
    {
        return _pathStack.toString();
    }

    private ArrayStack _pathStack = new ArrayStack();
}
