/*
 * Groups command boxes in a reference container and passes state changes on to them. addContent
 * gives each unnamed CommandBoxWidget or ProxyWidget a sequential numeric name from the counter
 * _commandBoxName, so every child has a key in the status map. The nested Status walks that
 * per-child status map and forwards selected, active and hide changes, or command lookups, to each
 * child status that is a CommandBoxWidget.Status. The name-taking variants reach only boxes that
 * contain a child under the given name. Rendering with the "commandBox" method emits, in map key
 * order, each child box whose proxy passes its permission check.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.core.Template;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.ProxyWidget;
import falcon.web.widget.ReferenceContainerWidget;

import java.util.Iterator;
import java.util.Map;

public class CommandBoxList extends ReferenceContainerWidget
{
   /**
    * Scans the contents in iteration order and overwrites the result at each match, so it returns
    * the last direct CommandBoxWidget, or null when there is none; ProxyWidget entries never
    * become the result.
    */
   public CommandBoxWidget getLastCommandBox()
   {
      CommandBoxWidget commandBox = null;
      for (Iterator iterator = getContents().iterator(); iterator.hasNext();)
      {
         Object itr = iterator.next();
         if (itr instanceof ProxyWidget)
         {
            ProxyWidget ref = (ProxyWidget) itr;
         }
         else if (itr instanceof Widget)
         {
            Widget widget = (Widget) itr;
            if (widget instanceof CommandBoxWidget)
            {
               commandBox = (CommandBoxWidget) widget;
            }
         }
      }
      return commandBox;
   }

   /**
    * Per-request status for the list; each method walks the keys of getWidgetStatus() and acts
    * only on entries that are CommandBoxWidget.Status, skipping other status types without error.
    */
   public class Status extends ReferenceContainerWidget.Status
   {

      /**
       * Only boxes that hold a child status under name are told to change it, so a name that no
       * box has does nothing; if several boxes share the name, each of them is updated.
       */
      public void setSelected(String name, boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               CommandBoxWidget.Status box = (CommandBoxWidget.Status) status;
               Statefull.Status childStatus = box.getWidgetStatus(name);
               if (childStatus != null)
               {
                  ((CommandBoxWidget.Status) status).setSelected(name, b);
               }
            }
         }
      }

      /**
       * Reaches every command in every box, because each box's own setSelected(boolean) loops over
       * its commands.
       */
      public void setSelected(boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               CommandBoxWidget.Status commandBoxStatus = (CommandBoxWidget.Status) status;
               commandBoxStatus.setSelected(b);
            }
         }
      }

      /**
       * Same routing as setSelected(String, boolean): boxes without a child called name are left
       * untouched.
       */
      public void setActive(String name, boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               CommandBoxWidget.Status box = (CommandBoxWidget.Status) status;
               Statefull.Status childStatus = box.getWidgetStatus(name);
               if (childStatus != null)
               {
                  ((CommandBoxWidget.Status) status).setActive(name, b);
               }
            }
         }
      }

      public void setActive(boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               CommandBoxWidget.Status commandBoxStatus = (CommandBoxWidget.Status) status;
               commandBoxStatus.setActive(b);
            }
         }
      }

      /**
       * Same routing as the other name-taking setters; only boxes that contain name are changed.
       */
      public void setHide(String name, boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               CommandBoxWidget.Status box = (CommandBoxWidget.Status) status;
               Statefull.Status childStatus = box.getWidgetStatus(name);
               if (childStatus != null)
               {
                  ((CommandBoxWidget.Status) status).setHide(name, b);
               }
            }
         }
      }

      public void setHide(boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               CommandBoxWidget.Status commandBoxStatus = (CommandBoxWidget.Status) status;
               commandBoxStatus.setHide(b);
            }
         }
      }

      /**
       * Returns true if any box holding name reports the command; ret is never set back to false,
       * so the result is an OR over the boxes, e.g. boxes answering false, true, false give true.
       */
      public boolean hasCommand(String name) throws ExecuteException
      {
         boolean ret = false;
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               CommandBoxWidget.Status box = (CommandBoxWidget.Status) status;
               Statefull.Status childStatus = box.getWidgetStatus(name);
               if (childStatus != null)
               {
                  boolean has = ((CommandBoxWidget.Status) status).hasCommand(name);
                  if (has)
                  {
                     ret = has;
                  }
               }
            }
         }
         return ret;
      }

      /**
       * Returns true at the first child status that is both a CommandBoxWidget.Status and a
       * ScrollerWidget.Status; an empty status map gives false.
       */
      public boolean hasScroller()
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandBoxWidget.Status)
            {
               if (status instanceof ScrollerWidget.Status)
               {
                  return true;
               }
            }
         }
         return false;
      }

      /**
       * The result depends on the key iteration order of the status map; it is null when no entry
       * is a box status.
       */
      public CommandBoxWidget.Status getLastCommandBox()
      {
         CommandBoxWidget.Status status = null;
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Object itr = getWidgetStatus(key);
            if (itr instanceof CommandBoxWidget.Status)
            {
               status = (CommandBoxWidget.Status) itr;
            }
         }
         return status;
      }
   }

   /**
    * Only unnamed children get a number, so explicit names are kept and use up no number; e.g.
    * adding an unnamed box, a box named "x", then an unnamed proxy gives the names 1, x and 2.
    * Naming happens before super.addContent, so the container receives the child with its final
    * name.
    */
   @Override
   public void addContent(Widget content)
   {
      if (content instanceof CommandBoxWidget)
      {
         CommandBoxWidget commandBox = (CommandBoxWidget) content;
         if (commandBox.getName() == null || "".equals(commandBox.getName()))
         {
            commandBox.setName(Integer.toString(_commandBoxName));
            _commandBoxName++;
         }
      }
      else if (content instanceof ProxyWidget)
      {
         ProxyWidget ref = (ProxyWidget) content;
         if (ref.getName() == null || "".equals(ref.getName()))
         {
            // The proxy's previous name, null or empty, is stored with setInitial before the
            // generated number replaces it.
            ref.setInitial(ref.getName());
            ref.setName(Integer.toString(_commandBoxName));
            _commandBoxName++;
         }
      }
      super.addContent(content);
   }

   /**
    * Only the "commandBox" render method is handled here; any other method falls through to the
    * container's own rendering.
    */
   public Object render(Object in) throws ExecuteException
   {
      Renderer renderer = ExecutorUtil.getRenderer();
      if ("commandBox".equals(renderer.getMethod()))
      {
         return renderCommandBox(in);
      }
      return super.render(in);
   }

   /**
    * Every entry in the status map is cast to CommandBoxWidget.Status, so the map must hold only
    * box statuses. Entries whose proxy fails checkPermission are skipped. The others are rendered
    * with the current template and an empty method string, and the outputs are joined. A null map
    * gives an empty string.
    */
   public Object renderCommandBox(Object in) throws ExecuteException
   {
      Renderer renderer = ExecutorUtil.getRenderer();
      Status widgetStatus = (Status) renderer.getStatus();
      Map statuses = widgetStatus.getWidgetStatus();

      StringBuffer sb = new StringBuffer();
      Template template = renderer.getTemplate();
      if (statuses != null)
      {
         for (Iterator iterator = statuses.keySet().iterator(); iterator.hasNext();)
         {
            Object data = iterator.next();
            CommandBoxWidget.Status status = (CommandBoxWidget.Status) widgetStatus.getWidgetStatus(data.toString());
            if (status.getProxyWidget().checkPermission())
            {
               sb.append(renderer.render(status, "", null, template, in));
            }
         }
      }

      return sb.toString();
   }

   /**
    * Next number to give out as a generated child name; it starts at 1 and counts up across all
    * addContent calls on this instance.
    */
   private int _commandBoxName = 1;
}
