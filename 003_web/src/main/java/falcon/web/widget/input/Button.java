/*
 * Renders a command button from tag attributes. It shows plain text when inactive and, when
 * active, chooses between an Ajax template and the standard input rendering.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class Button extends InputWidget {
    private String _text;
    private String _inActive;

    // Factory method
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        // Each attribute is removed from the map once read, so only the leftover ones become the
        // button's extra HTML attributes; ajax defaults to "true" and lock to true.
        Button button = new Button();

        button.setName(AttributeUtil.toString(atts, "name"));
        button.setTemplate("button", null, null);
        button.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        button.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");
        button.setText(AttributeUtil.toString(atts, "text"));
        atts.remove("text");
        button.setInActive(AttributeUtil.toString(atts, "inActive"));
        atts.remove("inActive");
        button.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        button.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");
        button.setAtts(AttributeUtil.get(atts));

        return button;
    }
    public Object render(Object in) throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        // Check status
        if(!renderer.isActive()) {
            // In an inactive state no control is emitted. The inActive text is returned when set,
            // otherwise the button text, which may be null.
            if(_inActive != null) {
                return _inActive;
            }
            return _text;
        }
        renderer.getParam().put("value", _text);
        // Ajax is used when it is forced, or when ajax is "true" and the form is not both
        // multipart and in edit mode; for example ajax="true" on a multipart form being edited
        // falls back to super.render.
        if( "force".equals(getAjax()) || ("true".equals(getAjax()) && (! renderer.getFormStatus().isMultipart() || ! renderer.getFormStatus().isEdit())) ){
            // Ajax button
            return renderSystemTemplate("button.ajax", in);
        }
        return super.render(in);
    }

    public String getText() {
        return _text;
    }
    public void setText(String text) {
        _text = text;
    }
    public String getInActive() {
        return _inActive;
    }
    public void setInActive(String inActive) {
        _inActive = inActive;
    }
}
