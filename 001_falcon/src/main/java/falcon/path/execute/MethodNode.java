/*
 * Calls a named method by reflection on the value the previous step produced and pushes the return
 * value. Arguments come from a parameter script, whose result must be a List to be spread into the
 * call. Commons BeanUtils MethodUtils picks a matching accessible method for those arguments.
 */
package falcon.path.execute;

import falcon.ExecuteException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.MethodUtils;

public class MethodNode extends PathNode
{
    /**
     * Must not be null: execute and debugPrint call it unconditionally, and an empty script means
     * no arguments are evaluated.
     */
    private ScriptNode _param;
    private String _method;

    
    public MethodNode(String method, ScriptNode param)
    {
        _method = method;
        _param = param;
    }
    public void execute(ScriptContext sc) throws ExecuteException
    {
        Object invokeObject = sc.pop();
        Object[] variables = null;
        // A parameter result that is not a List leaves variables null, so that result is not
        // passed to the method at all.
        if (_param.size()>0)
        {
            _param.execute(sc);
            Object param = sc.pop();
            if (param instanceof List)
            {
                variables = ((List) param).toArray();
            }
        }
        List list = new ArrayList();
        if (variables != null)
        {
            Collections.addAll(list, variables);
        }
        Object obj = null;
        // Every reflective failure, including an exception thrown inside the called method, is
        // reported as an ExecuteException carrying only the method name.
        try
        {
            obj = MethodUtils.invokeMethod(invokeObject, _method, variables);
            sc.push(obj);
        }
        catch (java.lang.NoSuchMethodException e)
        {
            throw new ExecuteException(_method, 0);
        }
        catch (java.lang.IllegalAccessException e)
        {
            throw new ExecuteException(_method, 0);
        }
        catch (InvocationTargetException e)
        {
            throw new ExecuteException(_method, 0);
        }
    }

    public void debugPrint()
    {
        _param.debugPrint();
        System.out.println("Method:"+_method);
    }

   
    public ScriptNode getParam()
    {
        return _param;
    }

    public void setParam(ScriptNode index)
    {
        _param = index;
    }

    public String getMethod()
    {
        return _method;
    }

    public void setMethod(String method)
    {
        _method = method;
    }

  

 

 
}
