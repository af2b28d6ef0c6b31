/*
 * Builds a paging command box and answers page queries while it renders. The factory makes first,
 * previous, next and last image commands from attributes, lets same-named inner command tags
 * replace them, adds an optional jump command, forces Ajax on each and registers them under fixed
 * names. At render time renderCommand reads the current renderer, the box status and the enclosing
 * form status from ExecutorUtil. It serves jump from its child status, serves page, currentPage
 * and lastPage from a scrollable form or list status, and hands every other request to
 * CommandBoxWidget.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScrollerWidget extends CommandBoxWidget {
    // Factory method

    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        // The name attribute names the box when it is given; otherwise the name falls back to
        // "scroller", so scrollers without names all get that same name.
        ScrollerWidget scroller = new ScrollerWidget();

        // default
        if(AttributeUtil.toString(atts, "name") != null) {
            scroller.setName(AttributeUtil.toString(atts, "name"));
        }
        else {
            scroller.setName("scroller");
        }
        scroller.setTemplate("commandbox.default", null, null);

        // command
        CommandWidget first = null;
        CommandWidget previous = null;
        CommandWidget next = null;
        CommandWidget last = null;
        CommandWidget jump = null;
        // Each paging attribute holds an image and yields an image command built from the fixed
        // name, the "#"-prefixed command and the attribute value; for example
        // first="img/first.gif" gives a command named first with command "#first". An absent
        // attribute leaves that slot null.
        if(AttributeUtil.toString(atts, "first") != null) {
            first = CommandWidget.createImageCommand("first", "#first", AttributeUtil.toString(atts, "first"));
        }
        if(AttributeUtil.toString(atts, "previous") != null) {
            previous = CommandWidget.createImageCommand("previous", "#previous", AttributeUtil.toString(atts, "previous"));
        }
        if(AttributeUtil.toString(atts, "next") != null) {
            next = CommandWidget.createImageCommand("next", "#next", AttributeUtil.toString(atts, "next"));
        }
        if(AttributeUtil.toString(atts, "last") != null) {
            last = CommandWidget.createImageCommand("last", "#last", AttributeUtil.toString(atts, "last"));
        }
        // overwrite default
        for(Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
            // Inner tags win over attributes. A CommandWidget whose name is first, previous, next,
            // last or jump takes that slot, and a later one with the same name replaces an earlier
            // one. Any other object or name is ignored.
            Object obj = iterator.next();
            if(obj instanceof CommandWidget) {
                CommandWidget command = (CommandWidget) obj;
                if("first".equals(command.getName())) {
                    first = command;
                }
                else if("previous".equals(command.getName())) {
                    previous = command;
                }
                else if("next".equals(command.getName())) {
                    next = command;
                }
                else if("last".equals(command.getName())) {
                    last = command;
                }
                else if("jump".equals(command.getName())) {
                    jump = command;
                }
            }
        }

        // force ajax option
        if(first != null) {
            // Setting "force" here overrides any ajax value an inner tag's input carried, so every
            // paging command present takes the forced Ajax path.
            first.getInput().setAjax("force");
        }
        if(previous != null) {
            previous.getInput().setAjax("force");
        }
        if(next != null) {
            next.getInput().setAjax("force");
        }
        if(last != null) {
            last.getInput().setAjax("force");
        }

        // The paging commands that are present are registered under fixed names. Jump has no
        // attribute form and is added only when an inner tag supplies it.
        if(first != null) {
            scroller.addWidget("first", first);
        }
        if(previous != null) {
            scroller.addWidget("previous", previous);
        }
        if(next != null) {
            scroller.addWidget("next", next);
        }
        if(last != null) {
            scroller.addWidget("last", last);
        }

        // jump command
        if(jump != null) {
            // force ajax option
            jump.getInput().setAjax("force");
            // ajax move
            jump.getInput().setChange("#move");
            scroller.addWidget("jump", jump);
        }

        return scroller;
    }

    /**
     * Resolves one command reference inside the scroller template. The renderer's name parameter
     * and its method decide the branch, and everything is read from the current renderer obtained
     * through ExecutorUtil.
     */
    public Object renderCommand(Object in) throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        CommandBoxWidget.Status status = (CommandBoxWidget.Status) renderer.getStatus();
        Template template = renderer.getTemplate();
        AbstractFormWidget.Status widgetStatus = renderer.getFormStatus();
        String name = (String) renderer.getParam().get("name");
        // A jump reference renders the jump child's own status with the current template and
        // input. When the box has no jump child status, the request continues to the page checks
        // and then to the superclass.
        if("jump".equals(name)) {
            Statefull.Status childStatus = status.getWidgetStatus(name);
            if(childStatus != null) {
                // Check target
                Object out = renderer.render(childStatus, "", null, renderer.getTemplate(), in);
                return out;
            }
        }
        // A scrollable form answers page queries from its paging status. With 5 pages on page 2,
        // currentPage gives 2, lastPage gives 5 and page renders the box status; with 0 pages all
        // three return null.
        if( widgetStatus instanceof ScrollableFormWidget.Status) {
            ScrollableFormWidget.Status form = (ScrollableFormWidget.Status) widgetStatus;
            if("page".equals(renderer.getMethod())) {
                if(form.getPages() >= 1) {
                    return renderer.render(status, "", null, template, in);
                }
                return null;
            }
            else if("currentPage".equals(renderer.getMethod())) {
                if(form.getPages() >= 1) {
                    return new Integer(form.getPage());
                }
                return null;
            }
            else if("lastPage".equals(renderer.getMethod())) {
                if(form.getPages() >= 1) {
                    return new Integer(form.getPages());
                }
                return null;
            }
        }
        // The same three queries are answered for a scrollable list status, with the same rule
        // that zero pages yields null. A method other than these three falls through to the
        // superclass.
        if( widgetStatus instanceof ScrollableListWidget.Status) {
            ScrollableListWidget.Status list = (ScrollableListWidget.Status) widgetStatus;
            if("page".equals(renderer.getMethod())) {
                if(list.getPages() >= 1) {
                    return renderer.render(status, "", null, template, in);
                }
                return null;
            }
            else if("currentPage".equals(renderer.getMethod())) {
                if(list.getPages() >= 1) {
                    return new Integer(list.getPage());
                }
                return null;
            }
            else if("lastPage".equals(renderer.getMethod())) {
                if(list.getPages() >= 1) {
                    return new Integer(list.getPages());
                }
                return null;
            }
        }

        // Anything not handled above, including other names and non-scrollable form statuses, gets
        // the ordinary command box behaviour.
        return super.renderCommand(in);
    }
    /**
     * Adds no state or behaviour to CommandBoxWidget.Status; init just forwards to it.
     */
    public class Status extends CommandBoxWidget.Status {
        public void init(Widget widget, Statefull.Status parent) throws ExecuteException {
            super.init(widget, parent);
        }
    }
}
