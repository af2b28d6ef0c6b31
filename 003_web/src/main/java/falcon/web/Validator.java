/*
 * Validates widgets and statuses. For a status that is not already current, it puts the status and
 * widget into the local scope and pushes the status and its ACL. It then calls enterValidate,
 * validate and leaveValidate, and restores everything in a finally block. It also holds validation
 * state for field and table widgets: the input hash, a line stack, the data being validated, an
 * error flag and an input error message.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.statement.Hash;

import java.util.EmptyStackException;
import java.util.Stack;

public class Validator extends Executor {
  public Validator(Context context) {
    super(context);
  }
  
  public Object validate(Validatable validator, Object in) throws ExecuteException {
    return validator.validate(in); 
  }

  public Object validate(Statefull.Status status, Object in) throws ExecuteException {
    Context context = ContextUtil.get();
    Widget widget = status.getWidget();
    if (widget != null) {
      Statefull.Status statusInExecutor = getStatus();
      Object out = null;
      // If the status is already current, it is validated directly, without enterValidate,
      // leaveValidate or any scope swap.
      if (statusInExecutor == status) {
        prepareValidate(status);
        out = status.validate(in);
      } else {
        Statefull.Status oldStatus = null;
        if (context.getScope("local").getSubscope("status") != null) {
          oldStatus = (Statefull.Status) context.getScope("local").getSubscope("status").getRoot();
        }
        Widget oldWidget = null;
        if (context.getScope("local").getSubscope("widget") != null) {
          oldWidget = (Widget) context.getScope("local").getSubscope("widget").getRoot();
        }
        context.getScope("local").setSubscope("status", status);
        context.getScope("local").setSubscope("widget", widget);
        pushStatus(status);
        pushAcl(status.getAcl());
        try {
          status.enterValidate(in);
          prepareValidate(status);
          out = status.validate(in);
          status.leaveValidate(in);
        } finally {
          popStatus();
          popAcl();
          context.getScope("local").setSubscope("status", oldStatus);
          context.getScope("local").setSubscope("widget", oldWidget);
        }
      }
      return out;
    } else {
      return null;
    }
  }

  /**
   * Does nothing here; it is called just before each status validate.
   */
  private void prepareValidate(Statefull.Status status) throws ExecuteException {
  }

  public Object execute(Object in) throws ExecuteException {
    return null;
  }

  //field用
  
  private Hash _input = null;
  public Hash getInput() {
    return _input;
  }
  public void setInput(Hash input) {
    _input = input;
  }

  //for table

  private Stack _lineStack = new Stack();
  /**
   * Returns null when no line has been pushed; popValidateLine throws EmptyStackException on an
   * empty stack.
   */
  public Integer getValidateLine() {
    try {
      return (Integer) _lineStack.peek();
    } catch (EmptyStackException e) {
      return null;
    }
  }
  public void pushValidateLine(Integer line) {
    _lineStack.push(line);
  }
  public Integer popValidateLine() {
    return (Integer) _lineStack.pop();
  }
  private Object _validateData;
  public Object getValidateData() {
    return _validateData;
  }
  public void setValidateData(Object data) {
    _validateData = data;
  }
  private boolean _error = false;
  public boolean isError() {
    return _error;
  }
  
  public void setError(boolean error) {
    _error = error;
  }
  private String _inputError;
  public String getInputError() {
    return _inputError;
  }
  public void setInputError(String error) {
    _inputError = error;
  }

}
