/*
 * Returns the expression result for the given input.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

public class Eval extends TagBase implements Executable
{
    private Attribute _expression;

    public Object execute(Object in) throws ExecuteException
    {
        // The expression must be set: unlike its sibling statements, this one has no fallback to
        // the input.
        return _expression.execute(in);
    }
    public Attribute getExpression()
    {
        return _expression;
    }
    public void setExpression(Attribute expression)
    {
        _expression = expression;
    }
}
