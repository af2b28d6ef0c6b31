/*
 * Builds and renders a multi-line text widget. The factory reads name, command, commandValue,
 * prefix, postfix, ajax (default "true") and lock (default true), removes them from the map, keeps
 * the rest as extra attributes and selects the "textarea" template. On a static page the value is
 * shown as a link when a command is set, or as static text otherwise. On other pages InputWidget
 * renders the editable area.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class TextArea extends InputWidget {
  public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
    // Typed as InputWidget since only inherited setters are called on it.
    InputWidget textarea = new TextArea();
    textarea.setName(AttributeUtil.toString(atts, "name"));
    atts.remove("name");
    textarea.setTemplate("textarea", null, null);
    textarea.setCommand(AttributeUtil.toString(atts, "command"));
    atts.remove("command");
    textarea.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
    atts.remove("commandValue");
    textarea.setPrefix(AttributeUtil.toString(atts, "prefix"));
    atts.remove("prefix");
    textarea.setPostfix(AttributeUtil.toString(atts, "postfix"));
    atts.remove("postfix");
    textarea.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
    atts.remove("ajax");
    textarea.setLock((AttributeUtil.toBoolean(atts, "lock", true)));
    atts.remove("lock");
    
    textarea.setAtts(AttributeUtil.get(atts));
    return textarea;
  }
  
  public Object render(Object in) throws ExecuteException {
    Renderer renderer = ExecutorUtil.getRenderer();
    if (renderer.isStatic()) {
      in = in.toString().replaceAll("\n","<br/>");
      // Unlike Text, only a command makes a link here, since there is no mouse action.
      if (getCommand() != null) {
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
    return super.render(in);
  }
}
