/*
 * Builds a form header that holds a title and, when the tag contains header commands named data,
 * help, minimize, maximize or close, a command box holding them. Each render gets a Status that
 * copies the title and creates the box's status with the maximize command hidden. The Status's
 * min, hide and max methods swap which of the minimize and maximize commands is hidden.
 * renderCommand answers the title, error and commandBox methods and passes any other method to
 * Widget.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormHeaderWidget extends Widget implements Statefull
{
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException
    {
        FormHeaderWidget header = new FormHeaderWidget();
        
        CommandWidget data = null;
        CommandWidget help = null;
        CommandWidget minimize = null;
        CommandWidget maximize = null;
        CommandWidget close = null;
        
        for(Iterator iterator = innerTag.iterator(); iterator.hasNext();)
        {
            Object obj = iterator.next();
            // Only HeaderCommandWidget children are considered, and unknown names are ignored. If
            // two commands share a name, the later one replaces the earlier.
            if(obj instanceof HeaderCommandWidget)
            {
                CommandWidget command = (CommandWidget)obj;
                if("data".equals(command.getName()))
                    data = (CommandWidget)obj;
                else
                if("help".equals(command.getName()))
                    help = (CommandWidget)obj;
                else
                if("minimize".equals(command.getName()))
                    minimize = (CommandWidget)obj;
                else
                if("maximize".equals(command.getName()))
                    maximize = (CommandWidget)obj;
                else
                if("close".equals(command.getName()))
                    close = (CommandWidget)obj;
            }
        }
        
        // The box is created only when at least one command was found. Commands are added in the
        // fixed order data, help, minimize, maximize, close, whatever their order in the tag.
        if(data != null || help != null || minimize != null || maximize != null || close != null)
        {
            header._commandBox = header.createCommandBox();
            if(data != null)
                header._commandBox.addWidget("data", data);
            if(help != null)
                header._commandBox.addWidget("help", help);
            if(minimize != null)
                header._commandBox.addWidget("minimize", minimize);
            if(maximize != null)
                header._commandBox.addWidget("maximize", maximize);
            if(close != null)
                header._commandBox.addWidget("close", close);
        }
        
        header.setTitle(AttributeUtil.toString(atts, "title"));
        header.setTemplate("", null, null);
        return header;
    }
    
    public CommandBoxWidget createCommandBox() throws ExecuteException
    {
        // The box is named "command" and uses the "commandbox.default" template.
        CommandBoxWidget commandBox = new CommandBoxWidget();
        commandBox.setName("command");
        commandBox.setTemplate("commandbox.default", null, null);
        return commandBox;
    }

    public Object renderCommand(Object in) throws ExecuteException
    {
        Renderer renderer = ExecutorUtil.getRenderer();
        Status widgetStatus = (Status)renderer.getStatus();
        // A null or empty title returns "" for every method, including error and commandBox, so a
        // header without a title renders nothing at all.
        if(widgetStatus.getTitle() == null || "".equals(widgetStatus.getTitle()))
            return "";
        if("title".equals(renderer.getMethod()))
        {
            if(widgetStatus.getTitle() != null)
                return widgetStatus.getTitle();
            else
                return "";
        }
        else
        if("error".equals(renderer.getMethod()))
        {
            // The message comes from the form's status, not from any single field.
            return renderer.getFormStatus().getError();
        }
        else
        if("commandBox".equals(renderer.getMethod()))
        {
            return renderCommandBox(in);
        }
        else
            return super.renderCommand(in);
    }
    
    public Object renderCommandBox(Object in) throws ExecuteException
    {
        Renderer renderer = ExecutorUtil.getRenderer();
        Status widgetStatus = (Status) renderer.getStatus();
        // The status is null when the header has no command box, and null is then returned instead
        // of rendered output.
        Statefull.Status childStatus = widgetStatus.getCommandBoxStatus();
        if(childStatus != null)
        {
            Object out = renderer.render(childStatus, "", null, renderer.getTemplate(), in);
            return out;
        }
        else
            return null;
    }

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    /**
     * Per-render header state: its own copy of the title, the minimized and hidden flags, and the
     * command box's status.
     */
    public class Status extends Statefull.Status
    {
        public void init(Widget widget, Statefull.Status parent) throws ExecuteException
        {
            super.init(widget, parent);
            if(widget instanceof FormHeaderWidget)
            {
                FormHeaderWidget header = (FormHeaderWidget)widget;
                setTitle(header._title);
                if(header._commandBox != null)
                {
                    // The box status is created with this header status as its parent. Maximize
                    // starts hidden because the header starts neither minimized nor hidden.
                    _commandBoxStatus = (CommandBoxWidget.Status)header._commandBox.createStatus(this);
                    _commandBoxStatus.setHide("maximize", true);
                }
            }
        }
        
        public CommandBoxWidget.Status getCommandBoxStatus()
        {
        return _commandBoxStatus;
        }
        
        public void setCommandBoxStatus(CommandBoxWidget.Status status)
        {
        _commandBoxStatus = status;
        }
        
        /**
         * min and hide both show maximize and hide minimize. max clears both flags and restores
         * the initial buttons, so min() followed by max() returns to the starting state.
         */
        public void min()
        {
            setMin(true);
            if(_commandBoxStatus != null)
            {
                _commandBoxStatus.setHide("maximize", false);
                _commandBoxStatus.setHide("minimize", true);
            }
        }
        
        public void hide()
        {
            setHide(true);
            if(_commandBoxStatus != null)
            {
                _commandBoxStatus.setHide("maximize", false);
                _commandBoxStatus.setHide("minimize", true);
            }
        }
        
        public void max()
        {
            setMin(false);
            setHide(false);
            if(_commandBoxStatus != null)
            {
                _commandBoxStatus.setHide("maximize", true);
                _commandBoxStatus.setHide("minimize", false);
            }
        }
        
        public boolean isHideOrMin()
        {
            // True when either flag is set; for booleans, | gives the same result as ||.
            return _min | _hide;
        }

        public boolean isMin()
        {
            return _min;
        }

        public void setMin(boolean min)
        {
            _min = min;
        }

        public boolean isHide()
        {
            return _hide;
        }

        public void setHide(boolean hide)
        {
            _hide = hide;
        }

        public String getTitle()
        {
            return _title;
        }

        public void setTitle(String title)
        {
            _title = title;
        }

        private CommandBoxWidget.Status _commandBoxStatus;
        private boolean _min = false;
        private boolean _hide = false;
        private String _title;
    }

    private String _title;
    private CommandBoxWidget _commandBox;
}
