/*
 * Renders a value as indented text for inspection: the expression result if set, otherwise the
 * input. Maps and lists are walked recursively, each nesting level adding one tab.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Dump extends TagBase implements Executable
{
    private Attribute _expression;

    public Object execute(Object in) throws ExecuteException
    {
        Object obj = in;
        if (_expression != null)
            obj = _expression.execute(in);
        StringBuffer sb = new StringBuffer();
        dump(sb, obj, "");
        return sb.toString();
    }
    /**
     * A map opens on a new line, with one key=value line per entry, and a nested value adds one
     * tab of indent. The map {a=[1]} renders as a line "{", then "\ta=" followed by a new line
     * with "\t[", a line "\t\t1", and a line "\t]", and finally "}". Strings are quoted, null
     * prints as null, and any other value uses toString.
     */
    protected void dump(StringBuffer sb, Object obj, String tab) throws ExecuteException
    {
        if (obj instanceof Map)
        {
            sb.append("\n").append(tab).append("{").append("\n");
            Iterator<Object> iterator = ((Map)obj).keySet().iterator();
            while (iterator.hasNext())
            {
                Object key = iterator.next();
                sb.append(tab).append("\t");
                // Keys are printed with their plain text and are never quoted, unlike string
                // values.
                sb.append(key);
                sb.append("=");
                dump(sb, ((Map)obj).get(key), tab+"\t");
                sb.append("\n");
            }
            sb.append(tab).append("}").append("\n");
        }
        else if (obj instanceof List)
        {
            sb.append("\n").append(tab).append("[").append("\n");
            Iterator<Object> iterator = ((List)obj).iterator();
            while (iterator.hasNext())
            {
                sb.append(tab).append("\t");
                dump(sb, iterator.next(), tab+"\t");
                sb.append("\n");
            }
            sb.append(tab).append("]").append("\n");
        }
        else if (obj instanceof String)
        {
            sb.append("\"").append(obj.toString()).append("\"");
        }
        else if (obj != null)
        {
            sb.append(obj.toString());
        }
        else
            sb.append("null");
    }

    public Attribute getExpression()
    {
        return _expression;
    }
    public void setExpression(Attribute expression)
    {
        this._expression = expression;
    }
}
