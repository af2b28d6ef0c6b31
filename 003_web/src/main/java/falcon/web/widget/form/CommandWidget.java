/*
 * Models a single command inside a box or field, with an InputWidget rendering the actual control.
 * init reads inner Event and Formatter tags into lists created on first use, picks a template by
 * tag type, applies attributes and permission, and then builds the input from the same attributes.
 * The nested Status carries per-request active, hide and selected flags, with selected seeded from
 * the widget's own flag; process marks the command selected. render filters on hide and permission
 * first. It then chooses output by local template, by parent type, or by the renderer methods
 * "selected", "active" and "inactive". Last it falls back to the application template or the bare
 * input.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.formatter.Formatter;
import falcon.web.formatter.FormatterList;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;
import falcon.web.widget.input.Image;
import falcon.web.widget.input.InputWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommandWidget extends Widget implements Statefull
{
   public class Status extends Statefull.Status
   {
      public void init(Widget widget, Statefull.Status parent) throws ExecuteException
      {
         super.init(widget, parent);
         // Copies the widget-level selected flag, which init sets from the item tag's selected
         // attribute, as this status's starting value.
         _selected = ((CommandWidget) widget).isSelected();
      }

      /** 有効ステータス **/
      private boolean _active = true;

      public boolean isActive()
      {
         return _active;
      }

      public void setActive(boolean b)
      {
         _active = b;
      }

      /** 非表示ステータス **/
      private boolean _hide = false;

      public boolean isHide()
      {
         return _hide;
      }

      public void setHide(boolean b)
      {
         _hide = b;
      }

      /** 選択ステータス **/
      private boolean _selected = false;

      public boolean isSelected()
      {
         return _selected;
      }

      public void setSelected(boolean b)
      {
         _selected = b;
      }
   }

   /**
    * The tag name is passed to init as the type, so "command", "item" and "tab" tags get their
    * template set there.
    */
   public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException
   {
      CommandWidget command = new CommandWidget();
      command.init(tag, AttributeUtil.toString(atts, "name"), atts, innerTag);
      return command;
   }

   /**
    * 画像コマンドを生成する
    * 
    * @param name
    * @param command
    * @param image
    * @return
    * @throws ExecuteException
    */
   public static CommandWidget createImageCommand(String name, String command, String image) throws ExecuteException
   {
      CommandWidget cmd = new CommandWidget();
      cmd.setName(name);
      // The returned command has no formatter list, so renderInput passes an empty string to the
      // Image input.
      cmd.setTemplate(null, "", null);

      Image input = new Image();
      input.setName(name);
      input.setCommand(command);
      input.setImage(image);
      input.setTemplate("image", null, null);
      cmd.setInput(input);

      return cmd;
   }

   /**
    * タグ解析
    * 
    * @param innerTag
    * @throws ExecuteException
    */
   public void init(String type, String name, Map atts, List innerTag) throws ExecuteException
   {
      setName(name);

      // Event,Formatter
      for (Iterator iterator = innerTag.iterator(); iterator.hasNext();)
      {
         Object itr = iterator.next();
         if (itr instanceof Event)
         {
            if (getEventList() == null)
            {
               setEventList(new EventList());
            }
            getEventList().addEvent((Event) itr);
         }
         else if (itr instanceof Formatter)
         {
            if (getFormatterList() == null)
            {
               setFormatterList(new FormatterList());
            }
            getFormatterList().addFormatter((Formatter) itr);
         }
      }

      // Tags other than these three get no template set here.
      if ("command".equals(type))
      {
         setTemplate(null, "", AttributeUtil.toString(atts, "template"));
      }
      else if ("item".equals(type))
      {
         setTemplate(null, "", AttributeUtil.toString(atts, "template"));
         setSelected(AttributeUtil.toboolean(atts, "selected"));
      }
      else if ("tab".equals(type))
      {
         setTemplate(null, "", AttributeUtil.toString(atts, "template"));
      }

      // template is removed before setAtts so it is not copied into the widget's attributes, and
      // grant is removed after the permission is read; both removals change the caller's map,
      // which the input factory then receives.
      atts.remove("template");
      setAtts(AttributeUtil.get(atts));
      setPermission(AccessControlUtil.toPermission(AttributeUtil.toString(atts, "permission")));
      atts.remove("grant");

      // インプット部のアトリビュートを設定
      InputWidget input = (InputWidget) InputWidget.factory(null, atts, innerTag);
      setInput(input);
   }

   @Override
   public Object process(Object in) throws ExecuteException
   {
      Processor processor = ExecutorUtil.getProcessor();
      Status status = (Status) processor.getStatus();
      status.setSelected(true);

      return super.process(in);
   }

   @Override
   public Object render(Object in) throws ExecuteException
   {
      Renderer renderer = ExecutorUtil.getRenderer();
      Status status = (Status) renderer.getStatus();

      // A hidden command renders as an empty string before any other check; with a null status,
      // the hide flag is not checked.
      if (status != null && status.isHide())
      {
         return "";
      }

      if (!checkPermission())
      {
         return "";
      }

      // The "input" method skips templates and renders the input directly.
      if ("input".equals(renderer.getMethod()))
      {
         return renderInput(in);
      }

      if (getLocalTemplate() != null)
      {
         return getLocalTemplate().execute(in);
      }

      if (getLocalTemplateName() != null)
      {
         return renderLocalTemplate(in);
      }

      // 親が(AbstractField)の場合のみ fieldCommadnをコールする
      List statuses = renderer.getStatusStack();
      // Takes the status fourth from the top of the renderer's status stack; List.get throws if
      // the stack holds fewer than four entries.
      Statefull.Status parent = (Statefull.Status) statuses.get(statuses.size() - 4);
      if (parent instanceof AbstractFieldWidget.Status)
      {
         return renderSelf(null, null, "fieldCommand", null, in);
      }
      else if ("selected".equals(renderer.getMethod()))
      {
         // Under "selected", only a selected command is drawn.
         if (status.isSelected())
         {
            return renderSelf(null, null, null, null, in);
         }
         else
         {
            return "";
         }
      }
      else if ("active".equals(renderer.getMethod()))
      {
         // Under "active", a selected command is suppressed even when active: selected true with
         // active true gives "", while selected false with active true renders it.
         if (status.isSelected())
         {
            return "";
         }
         else if (status.isActive())
         {
            return renderSelf(null, null, null, null, in);
         }
         else
         {
            return "";
         }
      }
      else if ("inactive".equals(renderer.getMethod()))
      {
         // Under "inactive", only commands whose active flag is false are drawn, whatever their
         // selected flag.
         if (!status.isActive())
         {
            return renderSelf(null, null, null, null, in);
         }
         else
         {
            return "";
         }
      }

      else if (getApplicationTemplateName() != null)
      {
         // Reached only when no render method above matched.
         return renderSelf(null, null, getApplicationTemplateName(), null, in);
      }
      else
      {
         return renderInput(in);
      }
   }

   /**
    * Sets the renderer's active flag from this command's status, or to false when there is no
    * status. With a formatter list, the record data is formatted statically and a null result
    * becomes an empty string; without one, the input receives "". The input is rendered with this
    * command's name pushed on the renderer, and the name is popped afterwards.
    */
   public Object renderInput(Object in) throws ExecuteException
   {
      Renderer renderer = ExecutorUtil.getRenderer();
      Object data = renderer.getRecordData();
      Status status = (Status) renderer.getStatus();
      if (status != null && status.isActive())
      {
         renderer.setActive(true);
      }
      else
      {
         renderer.setActive(false);
      }
      // フォーマット
      String fieldString = "";
      if (_formatterList != null)
      {
         Object obj = _formatterList.staticFormat(null, data);
         if (obj != null)
            fieldString = obj.toString();
         else
            fieldString = "";
      }
      // Input部レンダリング
      renderer.pushName(getName());
      Object out = renderer.render(_input, "", null, renderer.getTemplate(), fieldString);
      renderer.popName();
      return out;
   }

   /**
    * Control that renderInput renders; set by init or createImageCommand.
    */
   private InputWidget _input;

   public InputWidget getInput()
   {
      return _input;
   }

   public void setInput(InputWidget widget)
   {
      _input = widget;
   }

   /**
    * Null until init meets a Formatter inner tag; renderInput treats null as no formatting.
    */
   private FormatterList _formatterList;

   public FormatterList getFormatterList()
   {
      return _formatterList;
   }

   public void setFormatterList(FormatterList list)
   {
      _formatterList = list;
   }

   /**
    * 選択状態か
    */
   private boolean _selected = false;

   public boolean isSelected()
   {
      return _selected;
   }

   public void setSelected(boolean b)
   {
      _selected = b;
   }
}
