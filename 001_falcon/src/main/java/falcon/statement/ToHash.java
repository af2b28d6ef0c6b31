/*
 * Builds a map by pairing the elements of a source collection with a list of key paths, position
 * by position. The source is the _expression result or the input; keys come from executing _key
 * with null input. The map goes into _to when set, with the input returned, or is returned itself.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.path.Assignment;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ToHash extends TagBase implements Executable {

    public Object execute(final Object in) throws ExecuteException {

        Object result = in;

        if(_expression != null){
            result = _expression.execute(in);
        }

        final Object keyobj = _key.execute(null);

        final Map map = toHash(result, keyobj);


        if(_to != null){
            _to.assign(map, in);
            return in;
        }

        return map;
    }


    public static Map toHash(final Object result, final Object keyobj) throws ExecuteException {
        final Hash hash = new Hash();

        if(keyobj instanceof List){

            final List key = (List)keyobj;

            // A source that isn't a Collection yields an empty map, not an error.
            if(result instanceof Collection){
                final Iterator iterator = ((Collection)result).iterator();
                final Iterator keyiterator = key.iterator();

                // Pairing stops at the shorter side. Both iterators advance together, so a
                // non-string key drops its element: source [1,2,3] with keys ["x",7] gives only
                // x=1, 2 is skipped and 3 has no key.
                while(iterator.hasNext() && keyiterator.hasNext()){
                    final Object obj = iterator.next();

                    final Object keyval = keyiterator.next();
                    if(keyval instanceof String){

                        // Assignment.assign stores the element in the hash under the key path.
                        Assignment.assign((String)keyval, obj, hash);
                    }
                }

            }

            return hash;
        }

        throw new ExecuteException(keyobj, 4014);

    }

    /**
     * @return Returns the _expression.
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
    public void setTo(final Attribute to) {
        _to = to;
    }

    public Attribute getTo() {
        return _to;
    }
    public Attribute getKey() {
        return _key;
    }

    public void setKey(final Attribute rule) {
        _key = rule;
    }
    private Attribute _expression;
    private Attribute _to;
    private Attribute _key;
}
