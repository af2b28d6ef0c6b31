/*
 * Builds and renders a single-line input widget. The factory moves name, command, commandValue,
 * prefix, postfix, ajax (default "true"), lock (default true), change and mouse out of the
 * attribute map into widget properties, keeps the rest as extra attributes and selects the "input"
 * template. render first asks the thread's renderer whether the page is static. Static pages show
 * a link, ajax or plain, when a command or mouse action is set, and static text otherwise.
 * Editable pages use the ajax input template when a change action is set.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class Text extends InputWidget {

  public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
    Text text = new Text();
    text.setName(AttributeUtil.toString(atts, "name"));
    atts.remove("name");
    text.setCommand(AttributeUtil.toString(atts, "command"));
    atts.remove("command");
    text.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
    atts.remove("commandValue");
    text.setPrefix(AttributeUtil.toString(atts, "prefix"));
    atts.remove("prefix");
    text.setPostfix(AttributeUtil.toString(atts, "postfix"));
    atts.remove("postfix");
    text.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
    atts.remove("ajax");
    text.setLock((AttributeUtil.toBoolean(atts, "lock", true)));
    atts.remove("lock");
    text.setChange(AttributeUtil.toString(atts, "change"));
    atts.remove("change");
    text.setMouse(AttributeUtil.toString(atts, "mouse"));
    atts.remove("mouse");

    // setAtts receives only the attributes not consumed by the setters above.
    text.setAtts(AttributeUtil.get(atts));
    text.setTemplate("input", null, null);
    return text;
  }

  public Object render(Object in) throws ExecuteException {
    Renderer renderer = ExecutorUtil.getRenderer();
    if (renderer.isStatic()) {
      // Either a command or a mouse action turns the static value into a link.
      if (getCommand() != null || getMouse() != null) {
        // "force" always uses ajax; "true" does so except for an editable multipart form
        if ("force".equals(this.getAjax()) || ("true".equals(this.getAjax()) && 
          (!renderer.getFormStatus().isMultipart() || !renderer.getFormStatus().isEdit()))) {
          return this.renderSystemTemplate("link.ajax", in);
        }
        return this.renderSystemTemplate("link", in);
      } else {
        return this.renderSystemTemplate("static", in);
      }
    }
    // An empty change string counts as unset, so it renders as if there were no change action.
    if(getChange() != null && !"".equals(getChange())) {
    	return this.renderSystemTemplate("input.ajax", in);
    }
    // Editable input without a change action falls through to InputWidget's render.
    return super.render(in);
  }
}
