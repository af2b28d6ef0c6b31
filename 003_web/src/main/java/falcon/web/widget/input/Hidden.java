/*
 * Renders a hidden input with the shared input template, and outputs nothing in static view.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class Hidden extends InputWidget {
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Hidden text = new Hidden();

        text.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");
        // Name is removed first, so only the remaining attributes reach setAtts.
        text.setAtts(AttributeUtil.get(atts));
        text.setTemplate("input", null, null);

        return text;
    }

    public Object render(Object in) throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();

        // Static view returns null instead of markup; editable views use InputWidget's rendering.
        if (renderer.isStatic()) {
            return null;
        }
        return super.render(in);
    }
}
