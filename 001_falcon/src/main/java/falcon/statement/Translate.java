/*
 * Looks a value up in a map and replaces it with the mapped entry. The value comes from
 * _expression, or is the input when no expression is set or when its evaluation throws, since the
 * failure is swallowed and to keeps its starting value. The result goes to _to with the input
 * returned, or is returned itself.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;

import java.util.Map;

public class Translate extends TagBase implements Executable {

    public Object execute(final Object in) throws ExecuteException {
        Object to = in;

        if(_expression != null){
            try {
                LogUtil.stop(true);

                to = _expression.execute(in);
            } catch (final ExecuteException e) {
            } finally {
                LogUtil.stop(false);
            }
        }

        // A null value is looked up under the key "", other values under their toString(). A hit
        // replaces the value; a miss throws the evaluated _exception when set and otherwise leaves
        // the value as it was, so with map {"1":"one"} the value 1 becomes "one" and 2 stays 2. A
        // map attribute that isn't a Map leaves the value untranslated.
        if(to == null){
            final Object mapobj = _map.execute(in);
            if(mapobj instanceof Map){
                final Map map = (Map)mapobj;

                final Object val = map.get("");
                if(val != null)
                    to = val;
                else if(_exception != null){
                    final Object err = _exception.execute(in);
                    throw new ExecuteException(err, 4016);
                }
            }
        } else {
            final Object mapobj = _map.execute(in);
            if(mapobj instanceof Map){
                final Map map = (Map)mapobj;

                final Object val = map.get(to.toString());
                if(val != null)
                    to = val;
                else if(_exception != null){
                    final Object err = _exception.execute(in);
                    throw new ExecuteException(err, 4016);
                }
            }
        }

        if(_to != null){
            _to.assign(to, in);
            return in;

        } else
            return to;
    }

    public void setTo(final Attribute to) {
        _to = to;
    }

    public Attribute getTo() {
        return _to;
    }

	public Attribute getExpression() {
        return _expression;
    }

    public Attribute getMap() {
        return _map;
    }

    public void setExpression(final Attribute expression) {
        _expression = expression;
    }

    public void setMap(final Attribute myMap) {
        _map = myMap;
    }
	private Attribute _expression;
    private Attribute _map;
    private Attribute _to;
    private Attribute _exception;


	public Attribute getException() {
        return _exception;
    }

    public void setException(final Attribute exception) {
        _exception = exception;
    }
}
