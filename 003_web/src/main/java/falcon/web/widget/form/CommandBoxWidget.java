/*
 * Holds a named set of command widgets and exposes their per-request state. factory builds the box
 * from parsed inner tags, keying each Widget child by its own name, and reads the name, template
 * and permission attributes. Its Status either targets one command by name or loops over every
 * child status that is a CommandWidget.Status. It also brackets rendering by pushing and popping
 * the alias name on the renderer. Processing first clears selection on all commands and then hands
 * over to the container. render dispatches on the renderer method to list all commands, render one
 * named command, or return an empty header.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;
import falcon.core.Template;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.ContainerWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommandBoxWidget extends ContainerWidget
{
   /**
    * Inner tags that are not Widgets are ignored; "commandbox.default" is passed to setTemplate
    * together with the template attribute.
    */
   public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException
   {
      CommandBoxWidget commandBox = new CommandBoxWidget();

      for (Iterator iterator = innerTag.iterator(); iterator.hasNext();)
      {
         Object itr = iterator.next();
         if (itr instanceof Widget)
         {
            commandBox.addWidget(((Widget) itr).getName(), (Widget) itr);
         }
      }

      commandBox.setName(AttributeUtil.toString(atts, "name"));
      commandBox.setTemplate("commandbox.default", null, AttributeUtil.toString(atts, "template"));
      commandBox.setPermission(AccessControlUtil.toPermission(AttributeUtil.toString(atts, "permission")));

      return commandBox;
   }

   public class Status extends ContainerWidget.Status
   {
      public Status()
      {}

      public void init(Widget widget, Statefull.Status parent) throws ExecuteException
      {
         super.init(widget, parent);
      }

      /**
       * The pushName here and the popName in leaveRender must pair up, so names rendered in
       * between are scoped under this box's alias name; both methods return null.
       */
      public Object enterRender(Object in)
      {
         Renderer renderer = ExecutorUtil.getRenderer();
         renderer.pushName(getAliasName());
         return null;
      }

      public Object leaveRender(Object in)
      {
         Renderer renderer = ExecutorUtil.getRenderer();
         renderer.popName();
         return null;
      }

      /**
       * Looks up one child by name; a missing name, or a child that is not a command, is ignored
       * without error.
       */
      public void setSelected(String name, boolean b)
      {
         Statefull.Status status = (Statefull.Status) getWidgetStatus(name);
         if (status instanceof CommandWidget.Status)
            ((CommandWidget.Status) status).setSelected(b);
      }

      /**
       * process calls this with false before handing over to the container, so selection starts
       * cleared on every command.
       */
      public void setSelected(boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandWidget.Status)
            {
               CommandWidget.Status commandStatus = (CommandWidget.Status) status;
               commandStatus.setSelected(b);
            }
         }
      }

      public void setActive(String name, boolean b)
      {
         Statefull.Status status = (Statefull.Status) getWidgetStatus(name);
         if (status instanceof CommandWidget.Status)
            ((CommandWidget.Status) status).setActive(b);
      }

      public void setActive(boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandWidget.Status)
            {
               CommandWidget.Status commandStatus = (CommandWidget.Status) status;
               commandStatus.setActive(b);
            }
         }
      }

      public void setHide(String name, boolean b)
      {
         Statefull.Status status = (Statefull.Status) getWidgetStatus(name);
         if (status instanceof CommandWidget.Status)
            ((CommandWidget.Status) status).setHide(b);
      }

      public void setHide(boolean b)
      {
         for (Iterator iterator = getWidgetStatus().keySet().iterator(); iterator.hasNext();)
         {
            String key = (String) iterator.next();
            Statefull.Status status = (Statefull.Status) getWidgetStatus(key);
            if (status instanceof CommandWidget.Status)
            {
               CommandWidget.Status commandStatus = (CommandWidget.Status) status;
               commandStatus.setHide(b);
            }
         }
      }

      /**
       * True only when name maps to a CommandWidget.Status; a child with another status type
       * counts as absent.
       */
      public boolean hasCommand(String name) throws ExecuteException
      {
         Statefull.Status status = (Statefull.Status) getWidgetStatus(name);
         if (status instanceof CommandWidget.Status)
         {
            return true;
         }
         return false;
      }

      /**
       * Returns null both for an unknown name and for a child that is not a command.
       */
      public CommandWidget.Status getCommandStatus(String name) throws ExecuteException
      {
         Statefull.Status status = (Statefull.Status) getWidgetStatus(name);
         if (status instanceof CommandWidget.Status)
         {
            return (CommandWidget.Status) status;
         }
         return null;
      }
   }

   @Override
   public Object process(Object in) throws ExecuteException
   {
      Processor processor = ExecutorUtil.getProcessor();
      Status status = (Status) processor.getStatus();
      // Clearing first means that if the container then processes a CommandWidget, that widget's
      // own process sets only itself back to selected.
      status.setSelected(false);
      return super.process(in);
   }

   /**
    * Methods other than these three fall back to ContainerWidget rendering; "header" gives an
    * empty string.
    */
   public Object render(Object in) throws ExecuteException
   {
      Renderer renderer = ExecutorUtil.getRenderer();
      if ("commands".equals(renderer.getMethod()))
      {
         return renderCommands(in);
      }
      else if ("command".equals(renderer.getMethod()))
      {
         return renderCommand(in);
      }
      else if ("header".equals(renderer.getMethod()))
      {
         return "";
      }
      return super.render(in);
   }

   /**
    * Each entry of the status map is cast to CommandWidget.Status and rendered with an empty
    * method, in key iteration order; no permission filter is applied at this level.
    */
   public Object renderCommands(Object in) throws ExecuteException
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
            CommandWidget.Status status = (CommandWidget.Status) widgetStatus.getWidgetStatus(data.toString());
            sb.append(renderer.render(status, "", null, template, in));
         }
      }

      return sb.toString();
   }

   /**
    * The command name comes from the renderer's "name" parameter; an unknown name returns null
    * rather than an empty string.
    */
   public Object renderCommand(Object in) throws ExecuteException
   {
      Renderer renderer = ExecutorUtil.getRenderer();
      Status widgetStatus = (Status) renderer.getStatus();
      String name = (String) renderer.getParam().get("name");

      Statefull.Status childStatus = widgetStatus.getWidgetStatus(name);
      if (childStatus != null)
      {
         Object out = renderer.render(childStatus, "", null, renderer.getTemplate(), in);
         return out;
      }
      else
      {
         return null;
      }
   }
}
