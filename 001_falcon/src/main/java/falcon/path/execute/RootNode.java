/*
 * Turns a Scope on the stack into its root value. A falcon.Node root is wrapped in a Root together
 * with the scope, and other roots are pushed as they are. With create set, an absent or scalar
 * root yields a RootCreateNotify, so the next step can install a new root in that scope. Any
 * non-Scope value, including null, gives null.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.Scope;

import java.math.BigDecimal;
import java.util.Date;

public class RootNode extends PathNode
{
    private boolean _create;

    
    public RootNode(boolean create)
    {
        _create = create;
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        Object obj = sc.pop();

        if (obj instanceof Scope)
        {
            Object o = ( (Scope) obj).getRoot();
            if (o instanceof falcon.Node)
            {
                sc.push(new Root((Scope) obj, (falcon.Node) o));
            }
            else
            {
                // Scalars count as replaceable: a String root with create becomes a notice, while
                // a List or Map root is pushed for further steps.
                if( _create &&  ( o == null || 
                                  o instanceof String || 
                                  o instanceof Integer || 
                                  o instanceof BigDecimal || 
                                  o instanceof Boolean || 
                                  o instanceof Date
                                )
                  )
                {
                    CreateNotify notify = new RootCreateNotify( ( (Scope) obj));
                    sc.push(notify);
                }
                else
                {
                    sc.push(o);
                }
            }
        }
        else
        {
            sc.push(null);
        }
    }

    public void debugPrint()
    {
        if (_create)
        {
            System.out.println("Root(create)");
        }
        else
        {
            System.out.println("Root");
        }
    }

    
    public boolean isCreate()
    {
        return _create;
    }

    public void setCreate(boolean create)
    {
        _create = create;
    }

  

  

 
}
