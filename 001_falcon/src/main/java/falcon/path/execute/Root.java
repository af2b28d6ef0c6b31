/*
 * Pairs a scope with its root falcon.Node so path steps can address the document by its root tag
 * and still reach the owning scope. execute, dump and toString go straight to the root node.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.Scope;

import java.io.Serializable;

public class Root implements Serializable
{
    private falcon.Node _root;

    private Scope _scope;

    public Root(Scope scope, falcon.Node root)
    {
        _root = root;
        _scope = scope;
    }

    public Object execute(Object in) throws ExecuteException
    {
        return _root.execute(in);
    }

    public String dump(String tab)
    {
        return _root.dump(tab);
    }

    public String toString()
    {
        return _root.toString();
    }

    /**
     * Returns the node only when its tag equals name exactly, otherwise null; the root must not be
     * null or this throws.
     */
    public falcon.Node getRoot(String name)
    {
        if (_root.getTag().equals(name))
        {
            return _root;
        }
        else
        {
            return null;
        }
    }

    public falcon.Node getRoot()
    {
        return _root;
    }

    public Scope getScope()
    {
        return _scope;
    }
}
