/*
 * Returns the size of a value: the expression result if one is set, otherwise the input.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

public class Count extends TagBase implements Executable
{
    private Attribute _expression;

    /**
     * Lists and maps give their element count, byte and char arrays their length, and strings
     * their character count, so "abc" yields 3. Any other non-null value yields -1, and null
     * yields null rather than zero.
     */
    public Object execute(Object in) throws ExecuteException
    {
        Object o = in;
        if (_expression != null)
            o = _expression.execute(in);
        if (o instanceof List)
            return new Integer(((List)o).size());
        else if (o instanceof Map)
            return new Integer(((Map)o).size());
        else if (o instanceof byte[])
            return new Integer(((byte[])o).length);
        else if (o instanceof char[])
            return new Integer(((char[])o).length);
        else if (o instanceof String)
            return new Integer(((String)o).length());
        else if (o != null)
            return new Integer(-1);
        return null;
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
