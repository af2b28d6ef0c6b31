/*
 * Routes validation, event processing and rendering from a container widget to the per-child
 * states held in its nested Status. Status keeps a Hash of child statuses keyed by alias name,
 * with "/" turned into "$". Its init fills that Hash through the subclass's initChildStatus and
 * then fires "initialize" on each child. validate walks a submitted Hash and validates the
 * matching children. process pops one path segment to pick the child that receives the input, and
 * the render methods draw one named child or every child with the renderer's current template.
 * fireChildEvent runs an event on one child under a nested Processor pushed onto the executor
 * stack.
 */
package falcon.web.widget;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Scope;
import falcon.core.Template;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;

import java.util.Iterator;
import java.util.Map;

public abstract class AbstractContainerWidget extends Widget implements Statefull {

	/**
	 * Returns the last non-null result any child validator produced, so one child's message can
	 * hide another's. Keys without a child status, or whose child fails the permission check, are
	 * skipped. A child held by a reference is checked against the reference's permission (its
	 * proxy widget), as in the render methods below.
	 */
	public Object validate(Object in) throws ExecuteException {
		// Stays null when the input is not a Hash or the validator's status is not a container
		// Status.
		Object ret = null;
		if (in instanceof Hash) {
			Hash hash = (Hash) in;
			Validator validator = ExecutorUtil.getValidator();
			Statefull.Status status = validator.getStatus();
			if (status instanceof Status) {
				Status compositStatus = (Status) status;
				Iterator iterator = hash.keySet().iterator();
				while (iterator.hasNext()) {
					String name = (String) iterator.next();
					Object obj = hash.get(name);
					Statefull.Status childStatus = compositStatus
							.getWidgetStatus(name);
					if (childStatus != null
							&& childStatus.getProxyWidget().checkPermission()) {
						// Each child is validated with the value submitted under its own key. For
						// example, {a:1, b:2} validates child "a" with 1 and child "b" with 2.
						Object out = validator.validate(childStatus, obj);
						if (out != null) {
							ret = out;
						}
					}
				}
			}
		}
		return ret;
	}

	public Object process(Object in) throws ExecuteException {
		Processor processor = ExecutorUtil.getProcessor();
		// Each container along an event path consumes one segment to choose its child. With no
		// segment left, the input goes straight on to this widget's own processing.
		String childName = processor.popPath();
		if (childName != null) {
			Statefull.Status status = processor.getStatus();
			if (status instanceof Status) {
				Status compositStatus = (Status) status;
				Statefull.Status childStatus = compositStatus.getWidgetStatus(childName);
				if (childStatus != null) {
					in = processor.process(childStatus, in);
				}
			}
		}
		// When the processor is flagged as handling an event, the input (possibly replaced by the
		// child's result) is returned without running Widget's own processing.
		if (processor.isProcessEvent()) {
			return in;
		}
		return super.process(in);
	}

	public Object renderCommand(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		String method = renderer.getMethod();
		// Only the "child" and "each" methods are handled here; every other method falls through
		// to Widget's render commands.
		if ("child".equals(method)) {
			return renderChild(in);
		} else if ("each".equals(method)) {
			return renderEach(in);
		}
		return super.renderCommand(in);
	}

	public Object renderChildOrEach(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status widgetStatus = (Status) renderer
				.getStatus();
		String name = (String) renderer.getParam().get("name");
		// A non-empty "name" parameter selects a single child; a missing or empty one renders all
		// children.
		if (name != null && !"".equals(name)) {
			return renderChild(in);
		} else {
			return renderEach(in);
		}
	}

	public Object renderChild(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status widgetStatus = (Status) renderer
				.getStatus();
		String name = (String) renderer.getParam().get("name");
		Statefull.Status childStatus = widgetStatus.getWidgetStatus(name);
		// A child is drawn only when it exists, its widget is visible and its proxy passes the
		// permission check; otherwise null is returned and nothing appears.
		if (childStatus != null
				&& childStatus.getWidget().isVisible()
				&& childStatus.getProxyWidget().checkPermission()) {
			// The child is rendered with an empty name and the template that is current for this
			// container.
			return renderer.render(childStatus, "", null, renderer.getTemplate(), in);
		}
		return null;
	}

	public Object renderEach(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status widgetStatus = (Status) renderer
				.getStatus();
		// Concatenates the output of every visible, permitted child in the Hash's key order; an
		// empty container yields "".
		StringBuffer sb = new StringBuffer();
		Map childs = widgetStatus.getWidgetStatus();
		Iterator iterator = childs.keySet().iterator();
		Template template = renderer.getTemplate();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Statefull.Status childStatus = widgetStatus.getWidgetStatus((String) key);
			if (childStatus != null && childStatus.getWidget().isVisible()
					&& childStatus.getProxyWidget().checkPermission()) {
				sb.append(renderer.render(childStatus, "", null, template, in));
			}
		}
		return sb.toString();
	}

	public abstract class Status extends
			falcon.web.Statefull.Status {
		public void init(Widget widget, falcon.web.Statefull.Status parent)
				throws ExecuteException {
			// super.init runs first so that getWidget() is available inside initChildStatus.
			super.init(widget, parent);
			initChildStatus();
			// "initialize" fires only after initChildStatus has created every child, so each
			// handler runs with the full child set in place.
			Iterator iterator = _childStatus.values().iterator();
			while(iterator.hasNext()) {
				Statefull.Status widgetStatus = (Statefull.Status) iterator.next();
				widgetStatus.checkAndFireSelfEvent("initialize", null, null, false);
			}
		}

		/**
		 * Subclasses fill the child Hash here, typically through setWidget or setWidgetStatus.
		 */
		public abstract void initChildStatus() throws ExecuteException;

		/**
		 * Keyed by alias name; each value is a Statefull.Status.
		 */
		private Hash _childStatus = new Hash();

		public Statefull.Status setWidget(String name, Widget widget,
				Statefull.Status parent) throws ExecuteException {
			// The child's status is created with the given parent, then registered under the name.
			Statefull.Status widgetStatus = widget.createStatus(parent);
			setWidgetStatus(name, widgetStatus);
			return widgetStatus;
		}

		// Child names are stored with "/" replaced by "$".
		public void setWidgetStatus(String name,
				Statefull.Status widgetStatus) {
			// For example, "form/name" becomes both the alias and the key "form$name", so later
			// lookups and renders see "form$name".
			String replaceName = name.replaceAll("/", "\\$");
			widgetStatus.setAliasName(replaceName);
			_childStatus.put(replaceName, widgetStatus);
		}

		public Hash getWidgetStatus() {
			return _childStatus;
		}

		public Statefull.Status getWidgetStatus(String name) {
			// The same replacement is applied on lookup, so "a/b" and "a$b" reach the same child.
			String replaceName = name.replaceAll("/", "\\$");
			return (Statefull.Status) _childStatus.get(replaceName);
		}

		public Statefull.Status deleteChild(String name)
				throws ExecuteException {
			String replaceName = name.replaceAll("/", "\\$");
			// Returns the removed status, or null if no child had that name.
			return (Statefull.Status) _childStatus.remove(replaceName);
		}

		public void clearChild() throws ExecuteException {
			_childStatus.clear();
		}

		// Runs the event on the named child with a nested processor and
		// merges its error, dirty and processed flags back into the current one.
		public boolean fireChildEvent(String event, String eventValue,
				String target, Object data, boolean forceError)
				throws ExecuteException {
			Processor processor = ExecutorUtil.getProcessor();
			// Unless forceError is set, an error already recorded on the current processor stops
			// the event: nothing runs and false is returned.
			if (processor != null && (forceError == false)
					&& processor.isError()) {
				return false;
			}
			Context context = ContextUtil.get();
			Statefull.Status child = getWidgetStatus(target);
			if (child != null) {
				Widget widget = child.getWidget();
				// Returns false when no child has the target name or when its widget does not
				// define the event.
				if (widget.hasEvent(event)) {
					Scope paramScope = context.getScope("local").getSubscope(
							"param");
					// The current "param" subscope root is saved so it can be restored once the
					// child has processed.
					Object param = null;
					if (paramScope != null) {
						param = paramScope.getRoot();
					}
					// The nested processor carries the data, the command and the fire flag. It
					// inherits the error flag (cleared when forceError is set), the ajax form and
					// the status stack, so the child sees the same ancestry.
					Processor newProcessor = new Processor(context);
					newProcessor.setProcessData(data);
					newProcessor.setCommand(event, eventValue);
					newProcessor.setFireEvent(true);
					if (processor != null) {
						if (forceError) {
							newProcessor.setError(false);
						} else {
							newProcessor.setError(processor.isError());
						}
						newProcessor.setAjaxForm(processor.getAjaxForm());
						newProcessor.getStatusStack().addAll(
								processor.getStatusStack());
					}
					// While the child runs, the local "param" subscope points at the nested
					// processor.
					context.getScope("local").setSubscope("param",
							newProcessor);
					Object processResult = null;
					try {
						// The finally block pops the nested processor even when processing throws,
						// keeping the executor stack balanced.
						ExecutorUtil.push(newProcessor);
						processResult = newProcessor.process(child, data);
					} finally {
						ExecutorUtil.pop();
					}
					context.getScope("local").setSubscope("param", param);
					// The error, dirty and processed flags are only ever raised on the outer
					// processor, never cleared; the ajax form is copied back as is.
					if (processor != null) {
						if (newProcessor.isError()) {
							processor.setError(true);
						}
						if (newProcessor.isDirty()) {
							processor.setDirty(true);
						}
						processor.setAjaxForm(newProcessor.getAjaxForm());
						if (newProcessor.isProcessed()) {
							processor.setProcessed(true);
						}
					}
					return true;
				}
			}
			return false;
		}

	}

}
