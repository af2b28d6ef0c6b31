/*
 * Renders a checkbox that submits the on value and maps a missing submission to the off value.
 * When the form is read-only it shows a link or static text instead.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Validator;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class CheckBox extends InputWidget {

    private String _text;
    private String _on;
    private String _off;

    // Factory method
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        // Attributes are consumed as they are read, so the remaining map holds only extra HTML
        // attributes; ajax defaults to "true" and lock to true.
        CheckBox check = new CheckBox();

        check.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");
        check.setTemplate("checkBox", null, null);
        check.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        check.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");
        check.setPrefix(AttributeUtil.toString(atts, "prefix"));
        atts.remove("prefix");
        check.setPostfix(AttributeUtil.toString(atts, "postfix"));
        atts.remove("postfix");
        check.setText(AttributeUtil.toString(atts, "text"));
        atts.remove("text");
        check.setOn(AttributeUtil.toString(atts, "on"));
        atts.remove("on");
        check.setOff(AttributeUtil.toString(atts, "off"));
        atts.remove("off");
        check.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        check.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");
        check.setMouse(AttributeUtil.toString(atts, "mouse"));
        atts.remove("mouse");
        check.setAtts(AttributeUtil.get(atts));

        return check;
    }

    /**
     * Turns the submitted parameter into the field value. With on="1" and off="0", nothing
     * submitted (box unchecked) gives "0" and "1" passes through. "x" records an input error on
     * the validator but is still returned.
     */
    public Object validate(Object in) throws ExecuteException {
        if(in == null) {
            in = _off;
        }
        else if(!_on.equals(in.toString())) {
            Validator validator = ExecutorUtil.getValidator();
            validator.setInputError("value is't formal");
        }
        return in;
    }

    public Object render(Object in) throws ExecuteException {
        // In static mode the checkbox becomes a link when a command or mouse handler is set, using
        // the Ajax link template under the same force/true rule as Button. Otherwise it renders as
        // static text.
        Renderer renderer = ExecutorUtil.getRenderer();
        // Check status
        if(renderer.isStatic()) {
            // In view status
            if( getCommand() != null || getMouse() != null) {
                // With command
                if( "force".equals(getAjax()) || ("true".equals(getAjax()) && (! renderer.getFormStatus().isMultipart() || ! renderer.getFormStatus().isEdit())) ){
                    // Ajax button
                    return renderSystemTemplate("link.ajax", in);
                }
                return renderSystemTemplate("link", in);
            }
            else {
                // Without command
                return renderSystemTemplate("static", in);
            }
        }

        // In edit mode the input's value is always the on value. It is marked checked only when
        // the current value's text equals it, so null or the off value leaves it unchecked.
        renderer.getParam().put("value", _on);
        if(in != null && _on.equals(in.toString())) {
            renderer.getParam().put("checked", "checked");
        }
        return super.render(in);
    }

    public String getText() {
        return _text;
    }
    public void setText(String text) {
        _text = text;
    }
    public String getOff() {
        return _off;
    }
    public String getOn() {
        return _on;
    }
    public void setOff(String off) {
        _off = off;
    }
    public void setOn(String on) {
        _on = on;
    }
}
