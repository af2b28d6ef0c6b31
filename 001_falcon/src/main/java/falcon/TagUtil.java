/*
 * Renders a tag and its children as markup text, evaluating executable attribute values and inner
 * items against the same input.
 */
package falcon;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagUtil {

    /**
     * Produces a self-closing element when there are no inner items, whether the list is null or
     * empty. Otherwise it writes an opening tag, the rendered children and a closing tag. For tag
     * a with attribute href bound to x and no children, the result is <a href="x"/>.
     */
    public static Object execute(String tag, Map attributes, List innerTag,
            Object in) throws ExecuteException {
        StringBuffer ret = new StringBuffer();
        if (innerTag == null || innerTag.size() == 0) {
            ret.append("<").append(tag).append(
                    executeAttributes(attributes, in)).append("/>");
        } else {
            ret.append("<").append(tag).append(
                    executeAttributes(attributes, in)).append(">");
            ret.append(executeInnerTag(innerTag, in));
            ret.append("</").append(tag).append(">");
        }
        return ret.toString();
    }

    protected static String executeInnerTag(List innerTag, Object in)
            throws ExecuteException {
        StringBuffer ret = new StringBuffer();
        Iterator iterator = innerTag.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            // A TagBase goes through executeTag, so its position is pushed and the debugger can
            // stop. Other Executables run directly, plain objects are appended by toString, and
            // null results add nothing.
            if (obj instanceof TagBase) {
                obj = ((TagBase) obj).executeTag(in);
            } else if (obj instanceof Executable) {
                obj = ((Executable) obj).execute(in);
            }
            if (obj != null) {
                ret.append(obj.toString());
            }
        }
        return ret.toString();
    }

    protected static String executeAttributes(Map attributes, Object in)
            throws ExecuteException {
        if (attributes != null) {
            StringBuffer ret = new StringBuffer();
            Set set = attributes.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object val = attributes.get(key);
                if (val instanceof Executable) {
                    val = ((Executable) val).execute(in);
                }
                // Attributes follow the map's iteration order. A null value still writes the name,
                // with an empty quoted value.
                ret.append(" ").append(key).append("=\"");
                if (val != null) {
                    ret.append(val.toString());
                }
                ret.append("\"");
            }
            return ret.toString();
        }
        return "";
    }
}
