/*
 * Returns a sorted list of the distinct elements of a list, taken from the _expression result or
 * the input; anything else gives null.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class Uniq extends TagBase implements Executable {

    public Object execute(final Object in) throws ExecuteException {

        Object value = in;

        if(_expression != null){
            value = _expression.execute(in);
        }

        if(value instanceof List){

            // TreeSet orders and drops duplicates by compareTo, so elements must be mutually
            // comparable: [3,1,3] gives [1,3], and equality is judged by comparison, not equals().
            final TreeSet set = new TreeSet((List)value);
            final List retList = new ArrayList(set);

            return retList;
        }

        return null;
    }

    /**
     * @return Returns the expression.
     */
    public Attribute getExpression() {
        return _expression;
    }

    /**
     * @param expression The expression to set.
     */
    public void setExpression(final Attribute expression) {
        _expression = expression;
    }
    private Attribute _expression;
}
