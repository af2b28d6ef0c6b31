/*
 * Resolves one named path step. It pops the previous value, looks up the fixed name with
 * getRelative using this node's create and tail flags, and pushes whatever comes back, which may
 * be null or a creation notice for a later assignment.
 */
package falcon.path.execute;

import falcon.ExecuteException;

public class RelativeNode extends PathNode
{
    private String _path;

    private boolean _create;

    private boolean _tail;
    
    public RelativeNode(String path,boolean create,boolean tail)
    {
        _path = path;
        _create = create;
        _tail = tail;
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        // Pops one value and pushes one result, so the stack depth is unchanged unless getRelative
        // throws.
        Object val = sc.pop();
        
        Object result = getRelative(val, _path,
            _create,
            _tail
                );
        
        sc.push(result);    
    }

    public void debugPrint()
    {
        if (_create)
        {
            System.out.println("Relative(create):" + _path);
        }
        else
        {
            System.out.println("Relative:" + _path);
        }
    }

    public String getPath()
    {
        return _path;
    }

    public void setPath(String path)
    {
        _path = path;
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
