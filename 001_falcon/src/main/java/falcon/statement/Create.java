/*
 * Creates an object from a class name. The type attribute is evaluated against the input and must
 * give a fully qualified class name, which is then loaded and instantiated with its public
 * no-argument constructor.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

public class Create extends TagBase implements Executable, Dumpable
{
    private Attribute _type;

    /**
     * Prints one line of the class name with the raw type attribute in brackets, so the type
     * attribute must be set before dumping.
     */
    public String dump(String tab)
    {
        StringBuffer dump = new StringBuffer();
        dump.append(tab).append(getClass().getName()).append("[").append(_type.getAttribute().toString()).append("]").append("\n");
        return dump.toString();
    }
    public Object execute(Object in) throws ExecuteException
    {
        Object target = _type.execute(in);
        // Only a String result is used as a class name; null or any other type falls through to
        // error 4006 at the end.
        if (target != null && target instanceof String)
        {
            Class aClass = null;
            try
            {
                // An unknown class name gives error 4005, while a class that loads but cannot be
                // instantiated gives 4006, so callers can tell the two cases apart.
                aClass = Class.forName((String)target);
            }
            catch (ClassNotFoundException e)
            {
                throw new StatementException(_type, 4005);
            }
            try
            {
                return (Object)aClass.newInstance();
            }
            catch (InstantiationException e1)
            {
                throw new StatementException(_type, 4006);
            }
            catch (IllegalAccessException e1)
            {
                throw new StatementException(_type, 4006);
            }
        }
        throw new StatementException(_type, 4006);
    }
    public Attribute getType()
    {
        return _type;
    }
    public void setType(Attribute type)
    {
        this._type = type;
    }
}
