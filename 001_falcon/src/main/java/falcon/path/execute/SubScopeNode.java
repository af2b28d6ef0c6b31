/*
 * Moves from a Scope on the stack to one of its named subscopes, creating it when missing if the
 * create flag is set. Without create, a missing subscope pushes null rather than failing, while a
 * value that is not a Scope, including null, aborts with ExecuteException.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.Scope;

public class SubScopeNode extends PathNode
{
    private String _scope;

    private boolean _create;

    public SubScopeNode(String scope, boolean create)
    {
        _scope = scope;
        _create = create;
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        Object obj = sc.pop();
        if (obj instanceof Scope)
        {
            Scope sub = ( (Scope) obj).getSubscope(_scope);
            if (sub == null && _create)
            {
                sub = ( (Scope) obj).createSubscope(_scope);
            }
            sc.push(sub);
            return;
        }
        throw new ExecuteException("Can't find subscope " +
            _scope, 0);
    }

    public void debugPrint()
    {
        if (_create)
        {
            System.out.println("SubScope(create):" + _scope);
        }
        else
        {
            System.out.println("SubScope:" + _scope);
        }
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
