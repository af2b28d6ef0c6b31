/*
 * Evaluates a logical or with short-circuiting: the right script runs only when OperatorUtil does
 * not consider the left value true.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.OperatorUtil;

public class OrNode extends Node
{
    private ScriptNode _left;

    private ScriptNode _right;

    public OrNode(ScriptNode left, ScriptNode right)
    {
        _left = left;
        _right = right;
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        _left.execute(sc);
        Object left = sc.pop();
        // A true left value pushes Boolean true itself, not the left value, and skips any side
        // effects of the right script.
        if(OperatorUtil.isTrue(left))
        {
            sc.push(new Boolean(true));
            return;
        }
        
        _right.execute(sc);
        Object right = sc.pop();
        // Only reached with a non-true left value, so OperatorUtil.or decides from both values.
        Object result = OperatorUtil.or(left,right);
        sc.push(result);
    }

    public void debugPrint()
    {
        _left.debugPrint();
        _right.debugPrint();
        System.out.println("Or");
    }

    public ScriptNode getLeft()
    {
        return _left;
    }

    public void setLeft(ScriptNode left)
    {
        _left = left;
    }

    public ScriptNode getRight()
    {
        return _right;
    }

    public void setRight(ScriptNode right)
    {
        _right = right;
    }

 
}
