/*
 * Radio group widget. In static mode it renders the value as text or as a command link. Otherwise
 * it renders one radio template per entry of the renderer's value mapper, marking the entry whose
 * value equals the bound input as checked.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;
import falcon.web.widget.input.map.ValueMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Radio extends InputWidget {

    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        InputWidget input = new Radio();

        input.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");

        input.setTemplate("radio", null, null);

        input.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        input.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");

        input.setPrefix(AttributeUtil.toString(atts, "prefix"));
        atts.remove("prefix");
        input.setPostfix(AttributeUtil.toString(atts, "postfix"));
        atts.remove("postfix");

        input.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        input.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");

        input.setMouse(AttributeUtil.toString(atts, "mouse"));
        atts.remove("mouse");

        input.setAtts(AttributeUtil.get(atts));

        return input;
    }

    public Object render(Object in) throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        if (r.isStatic()) {
            // With neither a command nor a mouse command, the value shows as static text.
            // Otherwise a link is rendered: ajax when the ajax setting is "force", or "true" and
            // the form is not both multipart and in edit mode.
            if (getCommand() == null && getMouse() == null) {
                return renderSystemTemplate("static", in);

            } else if ("force".equals(getAjax())
                    || ("true".equals(getAjax())
                    && (!r.getFormStatus().isMultipart()
                    || !r.getFormStatus().isEdit()))) {
                return renderSystemTemplate("link.ajax", in);

            } else {
                return renderSystemTemplate("link", in);
            }
        }

        StringBuffer sb = new StringBuffer();
        // Without a value mapper the result is an empty string.
        if (r.getValueMapper() != null) {
            Iterator iterator = r.getValueMapper().getMaps().iterator();
            while (iterator.hasNext()) {
                ValueMap m = (ValueMap) iterator.next();
                String name = m.getName();
                String value = m.getValue();

                // value and checked live in the renderer's shared parameter map, so checked is
                // removed whenever an entry does not match; otherwise one entry's checked flag
                // would carry over to the following entries.
                r.getParam().put("value", Select.escape(value));
                // The match uses the input's string form: for entry values "1" and "2" and input
                // "2", only the second is checked.
                if (in != null && value.equals(in.toString())) {
                    r.getParam().put("checked", "checked");
                } else {
                    r.getParam().remove("checked");
                }

                // The escaped entry name is the radio template's input, and the results are
                // concatenated in mapper order.
                sb.append(super.render(Select.escape(name)));
            }
        }
        return sb.toString();
    }
}
