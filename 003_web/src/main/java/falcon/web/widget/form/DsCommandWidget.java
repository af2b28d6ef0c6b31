/*
 * Command whose tag name also serves as its name and its command value: factory stores "#" plus
 * the tag as the command attribute and initialises it as a plain command. For the name "jump"
 * rendered with the "input" method, it renders the input outside static mode under the name
 * "__jump", passing the current page of a scrollable form or list as the value. Everything else
 * goes to CommandWidget rendering.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class DsCommandWidget extends CommandWidget
{
   public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException
   {
      DsCommandWidget command = new DsCommandWidget();
      // For example, the tag "next" gives the command "#next" and the name "next"; the caller's
      // attribute map is changed.
      atts.put("command", "#" + tag);
      command.init("command", tag, atts, innerTag);
      return command;
   }

   public class Status extends CommandWidget.Status
   {
      public Status()
      {}

      public void init(Widget widget, Statefull.Status parent) throws ExecuteException
      {
         super.init(widget, parent);
      }
   }

   @Override
   public Object render(Object in) throws ExecuteException
   {
      Renderer renderer = ExecutorUtil.getRenderer();
      if ("jump".equals(getName()))
      {
         if ("input".equals(renderer.getMethod()))
         {
            // Static mode is saved and restored, and the pushed name popped, so later rendering
            // finds the renderer as it was before.
            boolean staticmode = renderer.isStatic();
            renderer.setStatic(false);
            renderer.pushName("__jump");
            AbstractFormWidget.Status widgetStatus = renderer.getFormStatus();
            Integer page = null;
            if (widgetStatus instanceof ScrollableFormWidget.Status)
            {
               ScrollableFormWidget.Status form = (ScrollableFormWidget.Status) widgetStatus;
               page = new Integer(form.getPage());
            }
            // If the form status is neither type, page stays null and the input gets a null value;
            // the list check runs second, so it decides the page if a status matches both.
            if (widgetStatus instanceof ScrollableListWidget.Status)
            {
               ScrollableListWidget.Status list = (ScrollableListWidget.Status) widgetStatus;
               page = new Integer(list.getPage());
            }
            Object out = renderer.render(getInput(), "", null, renderer.getTemplate(), page);
            renderer.popName();
            renderer.setStatic(staticmode);
            return out;
         }
         else
         {
            return super.render(in);
         }
      }
      else
      {
         return super.render(in);
      }
   }
}
