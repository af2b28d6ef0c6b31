/*
 * Tag that evaluates its expression, or takes the input when there is none, and stores a
 * WebApplication result through the shared "application:web:" assignment. It then returns the
 * input unchanged; any other result throws WebException 7002.
 */
package falcon.web;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.path.Assignment;
import falcon.path.CompileException;

public class Regist extends TagBase
    implements Executable
{

    public Regist()
    {
    }

    public Object execute(Object pt)
        throws ExecuteException
    {
        Object web = pt;
        if(_expression != null)
            web = _expression.execute(pt);
        if(web instanceof WebApplication)
        {
            _toWeb.assign(web, pt);
            return pt;
        } else
        {
            throw new WebException(web, 7002);
        }
    }

	public Attribute getExpression()
    {
        return _expression;
    }

    public void setExpression(Attribute expression)
    {
        _expression = expression;
    }

    private Attribute _expression;
    /**
     * Compiled once when the class is loaded and shared by all instances; if compiling fails, the
     * trace is printed and the field stays null.
     */
    static Assignment _toWeb;

    static 
    {
        try
        {
            _toWeb = new Assignment("application:web:");
        }
        catch(CompileException e)
        {
            e.printStackTrace();
        }
    }
}
