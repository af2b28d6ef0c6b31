/*
 * Builds a deep copy of a statement's value and either returns it or stores it through an
 * assignment target. The value is chosen in order: the expression result, then the filter output,
 * then the raw input. The static copy method walks maps and lists recursively, rebuilding each
 * container. Values that cannot be copied element by element are cloned or shared.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.Pipe;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConstructorUtils;
import org.apache.commons.beanutils.MethodUtils;

public class Copy extends Pipe
{
    private Attribute _expression;
    private Attribute _to;

    /**
     * With a target set, the copy is assigned relative to the input and the input itself is
     * returned. Later statements in the pipe then keep working on the original value, not on the
     * copy.
     */
    @Override
    public Object execute(Object in) throws ExecuteException
    {
        Object result = in;
        if (_expression != null)
            result = _expression.execute(in);
        else if (hasFilter())
            result = executeFilter(in);
        Object ret = copy(result);
        if (_to != null)
        {
            _to.assign(ret, in);
            return in;
        }
        return ret;
    }
    /**
     * Maps and lists are tested before Cloneable, so a HashMap or ArrayList is rebuilt entry by
     * entry rather than shallow-cloned. Strings, numbers and booleans come back as the same
     * instance. Dates and other Cloneable objects are cloned. Null gives null, and any other
     * object is returned uncopied, so it stays shared with the source.
     */
    public static Object copy(Object src) throws ExecuteException
    {
        if (src instanceof Map)
        {
            Object obj = null;
            try
            {
                // A null argument array asks ConstructorUtils for the no-argument constructor of
                // the source's own class, so the copy keeps the concrete map type. Any reflection
                // failure leaves obj null, and the instanceof check below turns that into error
                // 4023.
                obj = ConstructorUtils.invokeConstructor(src.getClass(), null);
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
            catch (InstantiationException e)
            {
            }
            if (obj instanceof Map)
            {
                Map hash = (Map)obj;
                Iterator iterator = ((Map)src).keySet().iterator();
                while (iterator.hasNext())
                {
                    Object key = iterator.next();
                    Object val = ((Map)src).get(key);
                    // Keys are copied as well as values, so a mutable key such as a list gets its
                    // own instance in the new map.
                    Object copyKey = copy(key);
                    Object copyVal = copy(val);
                    hash.put(copyKey, copyVal);
                }
                return hash;
            }
            else
                throw new ExecuteException(src, 4023);
        }
        else if (src instanceof List)
        {
            Object obj = null;
            try
            {
                // Same no-argument construction as for maps: a list class without an accessible
                // default constructor ends in error 4023.
                obj = ConstructorUtils.invokeConstructor(src.getClass(), null);
            }
            catch (NoSuchMethodException e)
            {
            }
            catch (IllegalAccessException e)
            {
            }
            catch (InvocationTargetException e)
            {
            }
            catch (InstantiationException e)
            {
            }
            if (obj instanceof List)
            {
                List list = (List)obj;
                Iterator iterator = ((List)src).iterator();
                while (iterator.hasNext())
                {
                    Object o = iterator.next();
                    Object copyObj = copy(o);
                    list.add(copyObj);
                }
                return obj;
            }
            else
                throw new ExecuteException(src, 4023);
        }
        else if (src instanceof String)
            return src;
        else if (src instanceof Number)
            return src;
        else if (src instanceof Boolean)
            return src;
        else if (src instanceof Date)
            return ((Date) src).clone();
        else if (src instanceof Cloneable)
        {
            try
            {
                // clone is called reflectively because Object.clone is protected and cannot be
                // called directly on a value typed as Object.
                Object obj = MethodUtils.invokeMethod(src, "clone", null);
                return obj;
            }
            catch (NoSuchMethodException e)
            {
                throw new ExecuteException(src, e, 4023);
            }
            catch (IllegalAccessException e)
            {
                throw new ExecuteException(src, e, 4023);
            }
            catch (InvocationTargetException e)
            {
                // The exception thrown inside clone is unwrapped, so the error carries the real
                // cause rather than the reflection wrapper.
                throw new ExecuteException(src, e.getTargetException(), 4023);
            }
        }
        else if (src == null)
            return null;
        else
            return src;
    }
    public Attribute getExpression()
    {
        return _expression;
    }
    public void setExpression(Attribute expression)
    {
        this._expression = expression;
    }
    public void setTo(Attribute to)
    {
        _to = to;
    }
    public Attribute getTo()
    {
        return _to;
    }
}
