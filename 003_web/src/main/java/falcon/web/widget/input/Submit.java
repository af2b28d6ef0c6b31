/*
 * Builds and renders a submit button widget from tag attributes. The factory copies command,
 * commandValue, text, inActive, ajax (default "true") and lock (default true) onto the widget and
 * removes them from the map, then passes the remaining keys on as extra attributes. Name is read
 * too but left in the map. At render time the thread's renderer decides the output: plain text
 * when it is inactive, otherwise an ajax template or the inherited rendering, with the button text
 * exposed as the value parameter.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class Submit extends InputWidget {

  public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
    Submit submit = new Submit();
    submit.setName(AttributeUtil.toString(atts, "name"));
    submit.setTemplate("submit", null, null);
    submit.setCommand(AttributeUtil.toString(atts, "command"));
    atts.remove("command");
    submit.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
    atts.remove("commandValue");
    submit.setText(AttributeUtil.toString(atts, "text"));
    atts.remove("text");
    submit.setInActive(AttributeUtil.toString(atts, "inActive"));
    atts.remove("inActive");

    submit.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
    atts.remove("ajax");
    submit.setLock(AttributeUtil.toBoolean(atts, "lock", true));
    atts.remove("lock");

    // Only keys not removed above, including name, remain in atts here and become the widget's
    // extra attributes.
    submit.setAtts(AttributeUtil.get(atts));
    return submit;
  }

  public Object render(Object in) throws ExecuteException {
    Renderer renderer = ExecutorUtil.getRenderer();
    // With an inactive renderer no button is drawn: the inActive text is returned if set, else the
    // button text, and either may be null.
    if (!renderer.isActive()) {
      if (_inActive != null) {
        return _inActive;
      } else {
        return _text;
      }
    }

    // The button text reaches the templates as the value parameter, and it is set only on the
    // active path.
    renderer.getParam().put("value", _text);
    // "force" always uses ajax; "true" does so except for an editable multipart form
    if ("force".equals(this.getAjax()) || ("true".equals(this.getAjax()) && 
      (!renderer.getFormStatus().isMultipart() || !renderer.getFormStatus().isEdit()))) {
      return this.renderSystemTemplate("submit.ajax", in);
    }
    // Any other ajax setting, such as "false", or "true" on an editable multipart form, falls
    // through to InputWidget's render.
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
    this._inActive = inActive;
  }

  private String _text;
  private String _inActive;
}
