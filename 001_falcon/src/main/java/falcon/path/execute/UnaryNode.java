package falcon.path.execute;

import falcon.ExecuteException;
import falcon.OperatorUtil;

/**
 * Applies a prefix operator to the value on top of the stack. The compiler hands over "+", "-" or
 * "!"; the signs are the operators sign+ and sign- of OperatorUtil.
 */
public class UnaryNode extends Node
{
    private String _operator;

    public UnaryNode(String operator)
    {
        if ("+".equals(operator) || "-".equals(operator))
        {
            operator = "sign" + operator;
        }
        _operator = operator;
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        Object operand = sc.pop();
        sc.push(OperatorUtil.operator(_operator, operand, null));
    }

    public void debugPrint()
    {
        System.out.println("Unary:" + _operator);
    }
}
