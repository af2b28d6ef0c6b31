/*
 * Builds a list by evaluating each key path against a source value, the _expression result or the
 * input. The key attribute is executed with null input, so the key list cannot depend on the data.
 * toArray does the work and is static, needing no instance state. The list is stored into _to when
 * set, with the input returned, or else returned itself.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;
import falcon.path.Script;

import java.util.Iterator;
import java.util.List;

public class ToArray extends TagBase implements Executable {

    public Object execute(final Object in) throws ExecuteException {

        Object result = in;

        if(_expression != null){
            result = _expression.execute(in);
        }

        final Object keyobj = _key.execute(null);

        final List list = toArray(result, keyobj);


        if(_to != null){
            _to.assign(list, in);
            return in;
        }

        return list;
    }


    public static List toArray(final Object result, final Object keyobj) throws ExecuteException {
        final List list = new Array();

        // Keys that aren't strings add nothing, so keys ["a", 5, "b"] give a two-element list; a
        // string key whose evaluation throws adds null, so each string key still fills one slot.
        if(keyobj instanceof List){

            final List key = (List)keyobj;
            final Iterator iterator = key.iterator();
            while(iterator.hasNext()){
                final Object keyval = iterator.next();
                if(keyval instanceof String){
                    try {
                        // stop(false) sits in finally so it runs even when Script.evaluate throws.
                        LogUtil.stop(true);
                        final Object val = Script.evaluate((String)keyval, result);
                        list.add(val);
                        
                    } catch (final ExecuteException e){
                        list.add(null);
                    } finally {
                        LogUtil.stop(false);
                    }
                }
            }

            return list;
        }

        // A key value that isn't a List, including null, is an error carrying that value.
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
