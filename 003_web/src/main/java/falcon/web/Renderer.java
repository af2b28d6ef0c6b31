/*
 * Renders widgets and holds the state that nested widgets read while they render. The
 * single-argument-set render reads the widget from the local scope's "widget" subscope and sends
 * it down the stateful or plain path. Each path puts its widget (and, for a status, the status)
 * into the local scope and fills the shared parameter hash through prepareRender. It then renders
 * and puts the previous values back. The other fields serve nested widgets: a name stack that
 * forms slash-joined paths, stacks for table units, record data, modes, lines and form statuses,
 * and Ajax fields that capture one form's output.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.statement.Hash;
import falcon.web.widget.form.AbstractFormWidget;
import falcon.web.widget.input.map.ValueMapper;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public class Renderer extends Executor {
  public Renderer(Context context) {
    super(context);
  }
  
  public Object render(String method, Hash param, Template template, Object in)
    throws ExecuteException {
    // Unlike the other overloads, this reads the widget subscope with no null check, so a widget
    // must already be set in the local scope before this is called.
    Widget widget =
      (Widget) ContextUtil.get().getScope("local")
        .getSubscope("widget").getRoot();
    if (widget instanceof Statefull) {
      // For a Statefull widget the status comes from the executor's current status, not from the
      // widget, so that status must already have been pushed.
      Statefull.Status status = getStatus();
      return render(status, method, param, template, in);
    } else {
      return render(widget, method, param, template, in);
    }
  }

  public Object render(Widget widget, String method, Hash param, Template template,
    Object in) throws ExecuteException {
    Context context = ContextUtil.get();
    // Keeps the outer widget so it can be put back after rendering, letting nested renders see
    // their own widget while the caller's is restored afterwards.
    Widget oldWidget = null;
    if (context.getScope("local").getSubscope("widget") != null) {
      oldWidget =
        (Widget) context.getScope("local").getSubscope("widget")
          .getRoot();
    }
    context.getScope("local").setSubscope("widget", widget);
    prepareRender(widget, method, param, template);
    Object out = widget.render(in);
    context.getScope("local").setSubscope("widget", oldWidget);
    return out;
  }

  private void prepareRender(Widget widget, String method,
    Hash param, Template template) throws ExecuteException {
    // Fills the shared _param. The call's Hash is evaluated, or an empty Hash is used when none is
    // given. If the widget has attributes, they are evaluated and the call parameters are laid
    // over them, so a call value wins on a shared key. Example: atts {size:10, class:a} with param
    // {size:20} gives {size:20, class:a}.
    if (param != null) {
      _param = (Hash) param.execute(null);
    } else {
      _param = new Hash();
    }
    Hash atts = widget.getAtts();
    if (atts != null) {
      Hash hash = (Hash) atts.execute(null);
      if (_param != null) {
        hash.putAll(_param);
      }
      _param = hash;
    }
    setMethod(method);
    setTemplate(template);
  }
  public Object render(Statefull.Status status, String method, Hash param,
    Template template, Object in) throws ExecuteException {
    Context context = ContextUtil.get();
    Widget widget = status.getWidget();
    if (widget != null) {
      Statefull.Status statusInProcessor = getStatus();
      Object out = null;
      // If the status is already the executor's current one, only the body is rendered: no scope
      // swap, no pushes and no enterRender or leaveRender wrapping.
      if (statusInProcessor == status) {
        prepareRender(widget, method, param, template);
        out = status.render(in);
      } else {
        Statefull.Status oldStatus = null;
        if (context.getScope("local").getSubscope("status") != null) {
          oldStatus =
              (Statefull.Status) context.getScope("local").getSubscope("status")
              .getRoot();
        }
        Widget oldWidget = null;
        if (context.getScope("local").getSubscope("widget") != null) {
          oldWidget =
            (Widget) context.getScope("local").getSubscope("widget")
              .getRoot();
        }
        context.getScope("local").setSubscope("status", status);
        context.getScope("local").setSubscope("widget", widget);
        // The status and its ACL are pushed for the length of this render, so nested widgets and
        // getPath-based lookups see this status as current.
        pushStatus(status);
        pushAcl(status.getAcl());
        Object enter = status.enterRender(in);
        // When this status is the Ajax form, the name path at this point is recorded as the name
        // of the Ajax fragment.
        if (isAjax() && getAjaxForm() == status) {
          _ajaxRenderName = getPath();
        }
        prepareRender(widget, method, param, template);
        Object body = status.render(in);
        Object leave = status.leaveRender(in);
        // Joins the enter, body and leave outputs as strings and skips any that are null. If all
        // three are null, out stays null. Example: "<form>", "x", "</form>" gives
        // "<form>x</form>".
        if (enter != null) {
          out = enter.toString();
        }
        if (body != null) {
          if (out != null) {
            out += body.toString();
          } else {
            out = body.toString();
          }
        }
        if (leave != null) {
          if (out != null) {
            out += leave.toString();
          } else {
            out = leave.toString();
          }
        }
        if (isAjax() && getAjaxForm() == status) {
          //ajaxRender時にoutを保存
          _ajaxRender = out;
        }
        // Undoes the pushes and subscope changes so the caller's status and widget are current
        // again for sibling renders.
        popStatus();
        popAcl();
        context.getScope("local").setSubscope("status", oldStatus);
        context.getScope("local").setSubscope("widget", oldWidget);
      }
      return out;
    } else {
      // A status with no widget renders nothing and leaves the scopes and stacks untouched.
      return null;
    }
  }
  public Object execute(Object in) throws ExecuteException {
    return null;
  }

  /**
   * The stack is iterated from bottom to top, so the path runs from the outermost name to the
   * innermost.
   */
  private Stack _nameStack = new Stack();
  public void pushName(String name) {
    _nameStack.push(name);
  }
  public String popName() {
    return (String) _nameStack.pop();
  }
  /**
   * Example: after pushing "form", "table" and "row", the path is "form/table/row".
   */
  public String getPath() {
    Iterator iterator = _nameStack.iterator();
    StringBuffer sb = new StringBuffer();
    while (iterator.hasNext()) {
      if (sb.length() != 0) {
        sb.append("/");
      }
      Object obj = iterator.next();
      sb.append(obj);
    }
    return sb.toString();
  }
  /**
   * Same as getPath but without the top name: "form/table/row" gives "form/table". A stack with
   * one name, or none, gives "".
   */
  public String getParentPath() {
    Iterator iterator = _nameStack.iterator();
    StringBuffer sb = new StringBuffer();
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      if (iterator.hasNext()) {
        if (sb.length() != 0) {
          sb.append("/");
        }
        sb.append(obj);
      }
    }
    return sb.toString();
  }

  //form-element
  private String _formName = "";
  public String getFormName() {
    return _formName;
  }
  public void setFormName(String formName) {
    _formName = formName;
  }
  /**
   * Returns the form name run through EncryptUtil.encrypt, starting from the default "" when no
   * form name was set.
   */
  public String getEncryptFormName() throws ExecuteException {
    return EncryptUtil.encrypt(_formName);
  }

  //selector
  private boolean _renderForm = false;
  public boolean isRenderForm() {
    return _renderForm;
  }
  public void setRenderForm(boolean renderForm) {
    _renderForm = renderForm;
  }

  //for table

  private Stack _unitStack = new Stack();
  /**
   * The table stacks below share one pattern: the getters peek and return null when empty, while
   * the pop methods throw EmptyStackException when empty, so pushes and pops must be paired.
   */
  public Object getUnit() {
    try {
      return _unitStack.peek();
    } catch (EmptyStackException e) {
      return null;
    }
  }
  public void pushUnit(Object unit) {
    _unitStack.push(unit);
  }
  public Object popUnit() {
    return _unitStack.pop();
  }

  private Stack _dataStack = new Stack();
  public Object getRecordData() {
    try {
      return _dataStack.peek();
    } catch (EmptyStackException e) {
      return null;
    }
  }
  public void pushRecordData(Object data) {
    _dataStack.push(data);
  }
  public Object popRecordData() {
    return _dataStack.pop();
  }
  private Stack _modeStack = new Stack();
  public String  getRecordMode() {
    try {
      return (String) _modeStack.peek();
    } catch (EmptyStackException e) {
      return null;
    }
  }
  public void pushRecordMode(String  mode) {
    _modeStack.push(mode);
  }
  public String  popRecordMode() {
    return (String)_modeStack.pop();
  }
  
  private Stack _lineStack = new Stack();
  public Integer getRecordLine() {
    try {
      return (Integer) _lineStack.peek();
    } catch (EmptyStackException e) {
      return null;
    }
  }
  public void pushRecordLine(Integer line) {
    _lineStack.push(line);
  }
  public Integer popRecordLine() {
      return (Integer) _lineStack.pop();
  }
  
  private Stack _formStack = new Stack();
  public AbstractFormWidget.Status getFormStatus() {
    try {
      return (AbstractFormWidget.Status) _formStack.peek();
    } catch (EmptyStackException e) {
      return null;
    }
  }
  public void pushFormStatus(AbstractFormWidget.Status formStatus) {
    _formStack.push(formStatus);
  }
  public AbstractFormWidget.Status popFormStatus() {
    return (AbstractFormWidget.Status) _formStack.pop();
  }

  private ValueMapper _valueMapper;
  private Hash _param;
  private String _method;

  private Template _template;
  private boolean _static;
  
  //inputWidget用
  private boolean _active = false;

  public Hash getParam() {
    return _param;
  }
  /**
   * Null is swapped for an empty Hash, so getParam gives a non-null hash after this call.
   */
  public void setParam(Hash param) {
    _param = param;
    if (_param == null) {
      _param = new Hash();
    }
  }
  public String getMethod() {
    return _method;
  }
  public Template getTemplate() {
    return _template;
  }
  
  public void setMethod(String method) {
    _method = method;
  }
  public void setTemplate(Template template) {
    _template = template;
  }
  
  public boolean isStatic() {
    return _static;
  }
  public void setStatic(boolean isStatic) {
    _static = isStatic;
  }
  public ValueMapper getValueMapper() {
    return _valueMapper;
  }
  public void setValueMapper(ValueMapper mapper) {
    _valueMapper = mapper;
  }
  private LinkedList _fieldGroupQueue = new LinkedList();
  public LinkedList getFieldGroupQueue() {
    return _fieldGroupQueue;
  }
  /**
   * Replaces the queue reference itself, so code that kept the old list no longer sees later
   * additions.
   */
  public void setFieldGroupQueue(LinkedList fieldGroupQueue) {
    _fieldGroupQueue = fieldGroupQueue;
  }
  public boolean isActive() {
    return _active;
  }
  public void setActive(boolean active) {
    _active = active;
  }

  // ajax
  public boolean _ajax = false;
  public Statefull.Status _ajaxForm;
  public Object _ajaxRender;
  public String _ajaxRenderName;
  public Object _ajaxRenderTop;

  public boolean isAjax() {
    return _ajax;
  }
  public Statefull.Status getAjaxForm() {
    return _ajaxForm;
  }
  public void setAjax(boolean ajax) {
    _ajax = ajax;
  }
  public void setAjaxForm(Statefull.Status ajaxForm) {
    _ajaxForm = ajaxForm;
  }
  public Object getAjaxRender() {
    return _ajaxRender;
  }
  public void setAjaxRender(Object ajaxRender) {
    _ajaxRender = ajaxRender;
  }
  public Object getAjaxRenderTop() {
    return _ajaxRenderTop;
  }
  public void setAjaxRenderTop(Object ajaxRenderTop) {
    _ajaxRenderTop = ajaxRenderTop;
  }
  public String getAjaxRenderName() {
    return _ajaxRenderName;
  }
  public void setAjaxRenderName(String ajaxRenderName) {
    _ajaxRenderName = ajaxRenderName;
  }
}
