/*
 * Holds the per-request state that stands in for a widget during processing, validation and
 * rendering. Status hands process, validate and render to its widget, with the widget's position
 * pushed on PositionUtil for the length of the call. Its event methods run a widget event in a new
 * Processor: fireSelfEvent runs it on this status, and fireRecurciveEvent runs it on the innermost
 * status in the current processor's stack that has the event. Each child processor takes error and
 * Ajax-form state from the parent, and afterwards passes error, dirty, processed and Ajax form
 * back. While a child runs, the local "param" subscope points at it.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.PositionUtil;
import falcon.Scope;
import falcon.ac.Acl;
import falcon.web.widget.ProxyWidget;

import java.util.List;

public interface Statefull {
  public abstract class Status
    implements Executable, Processable, Validatable, Renderable {
    public void init(Widget widget, Status parent)
      throws ExecuteException {
      // The base init only records the widget; parent is not used here.
      setWidget(widget);
    }
    
    // 子Formのイベント実行用
    public boolean fireChildEvent(String prefix, String suffix,
        String proxyPrefix, Object in, boolean ignore)
        throws ExecuteException {
      // The base status has no child forms, so it reports that no event was fired.
      return false;
    }

    // 自Formのイベント実行判断用
    public boolean checkSelfEvent(String proxyPrefix, boolean ignore)
        throws ExecuteException {
      // ignoreでなければ、Processorがerrorの時はfalse
      Processor parentProcessor = ExecutorUtil.getProcessor();
      // With no current processor, the error state is not checked and only the widget's event
      // decides. This checks the stored widget, which may be a ProxyWidget, not its unwrapped
      // target.
      if (parentProcessor != null) {
        if (!ignore && parentProcessor.isError()) {
          return false;
        }
      }
      // widgetがイベントを持つか
      return _widget.hasEvent(proxyPrefix);
    }

    // 自Formのイベント実行
    public Object fireSelfEvent(String prefix, String suffix, Object in,
        boolean ignore) throws ExecuteException {
      Context context = ContextUtil.get();
      // Saves the current "param" root so it can be restored after the child processor has run.
      Scope paramScope = context.getScope("local").getSubscope("param");
      Object param = null;
      if (paramScope != null) {
        param = paramScope.getRoot();
      }
      Processor parentProcessor = ExecutorUtil.getProcessor();
      Processor processor = new Processor(context);
      processor.setProcessData(in);
      processor.setCommand(prefix, suffix);
      processor.setFireEvent(true);
      // The child copies the parent's Ajax form, status stack and form status, so the event runs
      // in the same nesting. With ignore set, it starts without an error even if the parent has
      // one.
      if (parentProcessor != null) {
        if (ignore) {
          processor.setError(false);
        } else {
          // 親Processorのエラー状態を引き継ぐ
          processor.setError(parentProcessor.isError());
        }
        processor.setAjaxForm(parentProcessor.getAjaxForm());
        processor.getStatusStack().addAll(parentProcessor.getStatusStack());
        processor.setFormStatus(parentProcessor.getFormStatus());
      }
      // During the event the processor itself is exposed as "param", and the finally block puts
      // the old value back even when processing throws.
      context.getScope("local").setSubscope("param", processor);
      Object processResult = null;
      try {
        ExecutorUtil.push(processor);
        processResult = processor.process(this, in);
      } finally {
        ExecutorUtil.pop();
        context.getScope("local").setSubscope("param", param);
      }
      // Flags only move upward to true: a child's error, dirty or processed state never clears the
      // parent's. The Ajax form is always copied back.
      if (parentProcessor != null) {
        // フラグを親Processorへ引き継ぐ
        if (processor.isError()) {
          parentProcessor.setError(true);
        }
        if (processor.isDirty()) {
          parentProcessor.setDirty(true);
        }
        parentProcessor.setAjaxForm(processor.getAjaxForm());
        if (processor.isProcessed()) {
          parentProcessor.setProcessed(true);
        }
      }
      return processResult;
    }

    // 自Formのイベント存在チェックと実行
    public boolean checkAndFireSelfEvent(String prefix, String suffix,
        Object in, boolean ignore) throws ExecuteException {
      // The prefix is passed as the event name to look up. The method reports true when the event
      // ran, whatever the event returned.
      if (checkSelfEvent(prefix, ignore)) {
        fireSelfEvent(prefix, suffix, in, ignore);
        return true;
      }
      return false;
    }

    // 上位のFormのイベント実行
    public boolean fireRecurciveEvent(String prefix, String suffix,
        Object in, boolean ignore) throws ExecuteException {
      Context context = ContextUtil.get();
      Processor parentProcessor = ExecutorUtil.getProcessor();
      if (parentProcessor != null) {
        boolean catched = false;
        Scope paramScope = context.getScope("local").getSubscope("param");
        Object param = null;
        if (paramScope != null) {
          param = paramScope.getRoot();
        }
        List statusStack = parentProcessor.getStatusStack();
        // The stack is scanned from the top (innermost) down, and only the first status whose
        // widget has the event handles it, then the loop breaks.
        for (int i = statusStack.size() - 1; i >= 0; i--) {
          Status status = (Status) statusStack.get(i);
          if (status.getWidget().hasEvent(prefix)) {
            catched = true;
            // The new processor runs under the ACL of the status that handles the event.
            Processor processor = new Processor(context, status._acl);
            processor.setProcessData(in);
            processor.setCommand(prefix, suffix);
            processor.setFireEvent(true);
            if (ignore) {
              processor.setError(false);
            } else {
              processor.setError(parentProcessor.isError());
            }
            processor.setAjaxForm(parentProcessor.getAjaxForm());
            // Only the statuses below the handling one are pushed. Example: with stack [A, B, C]
            // and the event on B (i = 1), the child gets [A] and processes B.
            for (int j = 0; j < i; j++) {
              processor.pushStatus((Status) statusStack.get(j));
            }
            context.getScope("local").setSubscope("param", processor);
            try {
              ExecutorUtil.push(processor);
              processor.process(status, in);
            } finally {
              ExecutorUtil.pop();
              context.getScope("local").setSubscope("param", param);
            }
            // フラグを親Processorへ引き継ぐ
            if (processor.isError()) {
              parentProcessor.setError(true);
            }
            if (processor.isDirty()) {
              parentProcessor.setDirty(true);
            }
            parentProcessor.setAjaxForm(processor.getAjaxForm());
            if (processor.isProcessed()) {
              parentProcessor.setProcessed(true);
            }
            break;
          }
        }
        context.getScope("local").setSubscope("param", param);
        // False means no status in the stack had the event. With no current processor at all, the
        // method falls back to this status's own event.
        return catched;
      } else {
        return checkAndFireSelfEvent(prefix, suffix, in, ignore);
      }
    }

    public Object execute(Object input) throws ExecuteException {
      return null;
    }

    public Object validate(Object in) throws ExecuteException {
      // A status with no widget validates to null. The same holds for process and render below.
      if (_widget != null) {
        try {
          PositionUtil.push(_widget.getPosition());
          return _widget.validate(in);
        } finally {
          PositionUtil.pop();
        }
      }
      return null;
    }

    public void enterValidate(Object output) {
    }
    public void leaveValidate(Object output) {
    }

    public Object process(Object in) throws ExecuteException {
      if (_widget != null) {
        try {
          PositionUtil.push(_widget.getPosition());
          return _widget.process(in);
        } finally {
          PositionUtil.pop();
        }
      }
      return null;
    }

    public void enterProcess(Object output) {
    }

    public void leaveProcess(Object output) {
    }

    public Object enterRender(Object in) throws ExecuteException {
      return null;
    }

    public Object leaveRender(Object in) throws ExecuteException {
      return null;
    }

    public Object render(Object in) throws ExecuteException {
      if (_widget != null) {
        try {
          PositionUtil.push(_widget.getPosition());
          return _widget.render(in);
        } finally {
          PositionUtil.pop();
        }
      }
      return null;
    }

    public Widget getWidget() throws ExecuteException {
      // Event lookups in fireRecurciveEvent go through this unwrapped target, while getProxyWidget
      // returns the stored widget as it is.
      if (_widget instanceof ProxyWidget) {
        return ((ProxyWidget) _widget).getTargetWidget();
      }
      return _widget;
    }

    public void setWidget(Widget widget) {
      _widget = widget;
    }
    
    public Widget getProxyWidget() {
      return _widget;
    }

    public String getAliasName() {
      return _aliasName;
    }

    public void setAliasName(String aliasName) {
      _aliasName = aliasName;
    }
    
    public Acl getAcl() {
      return _acl;
    }

    public void setAcl(Acl acl) {
      _acl = acl;
    }
    
    private Widget _widget;
    private String _aliasName;
    private Acl _acl;
  }

}
