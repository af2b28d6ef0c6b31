/*
 * Applies a binary operator, named by a string, to the two topmost stack values through
 * OperatorUtil and pushes the result.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.OperatorUtil;

public class OperatorNode extends Node
{
    private String _operator;

    public OperatorNode(String operator)
    {
        _operator = operator;
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        // The right operand was pushed last, so it comes off first; swapping these pops would
        // reverse the operands of non-commutative operators.
        Object right = sc.pop();
        Object left = sc.pop();
        Object result = OperatorUtil.operator(_operator,left,right);
        sc.push(result);
    }

    public void debugPrint()
    {
        System.out.println("Operator:"+_operator);
    }

    public String getOperator()
    {
        return _operator;
    }

    public void setOperator(String operator)
    {
        _operator = operator;
    }

 
}
