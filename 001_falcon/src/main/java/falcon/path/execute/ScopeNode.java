/*
 * Starts a path at a named scope from the script's Context. It pushes a value without popping one,
 * and an unknown scope name aborts with ExecuteException.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.Scope;

public class ScopeNode extends PathNode
{
    private String _scope;

    public ScopeNode(String scope)
    {
        _scope = scope;
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        Scope scope = sc.getContext().getScope(_scope);
        if (scope == null)
        {
            throw new ExecuteException("Can't find scope " + _scope, 0);
        }

        sc.push(scope);
    }

    public void debugPrint()
    {
        System.out.println("Scope:"+_scope);
    }

    public String getScope()
    {
        return _scope;
    }

    public void setScope(String scope)
    {
        _scope = scope;
    }

}
