/*
 * A panel container with a header that can minimise, maximise or close it, plus per-child "unit"
 * rendering. factory builds a panel from parsed inner tags and attributes, creates a default
 * header when none is given, and picks the "panel" or "horizontalPanel" template. process turns
 * header commands into state changes on the panel's Status and fires matching events before
 * delegating to the parent class. Rendering suppresses content when the header status is hidden or
 * minimised. Status wraps output in a div whose id comes from a hash of the render path, and it
 * keeps a header status, a parameter and an error message.
 */
package falcon.web.widget;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.Text;
import falcon.core.Template;
import falcon.web.EncryptUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;
import falcon.web.widget.form.PanelHeaderWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PanelWidget extends ReferenceContainerWidget {

	/**
	 * Taken from an inner PanelHeaderWidget tag, or built by createHeader when there is none.
	 */
	private PanelHeaderWidget _header;

	public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
		PanelWidget panel = new PanelWidget();
		// ProxyWidget tags become content, Template tags become the local template, and Event tags
		// go into an event list that is created on first use. Text is ignored, and any other tag
		// throws ExecuteException code 7011.
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof ProxyWidget) {
				panel.addContent((ProxyWidget) obj);
			} else if (obj instanceof PanelHeaderWidget) {
				// A later header tag replaces an earlier one.
				panel._header = (PanelHeaderWidget) obj;
			} else if (obj instanceof Template) {
				panel.setLocalTemplate((Template) obj);
			} else if (obj instanceof Event) {
				if (panel.getEventList() == null) {
					panel.setEventList(new EventList());
				}
				panel.getEventList().addEvent((Event) obj);
			} else if (!(obj instanceof Text)) {
				throw new ExecuteException(obj, 7011);
			}
		}
		panel.setName(AttributeUtil.toString(atts, "name"));

		// A default header is built only when no header tag was given.
		if (panel._header == null) {
			panel._header = panel.createHeader(tag, atts, innerTag);
		}
		boolean horizontal = AttributeUtil.toboolean(atts, "horizontal");
		// The "horizontal" attribute selects the template name; the "template" attribute is passed
		// along with it.
		if (!horizontal) {
			panel.setTemplate("container", "panel", AttributeUtil.toString(atts, "template"));
		} else {
			panel.setTemplate("container", "horizontalPanel", AttributeUtil.toString(atts, "template"));
		}
		return panel;
	}

	public PanelHeaderWidget createHeader(String tag, Map atts, List innerTag)
			throws ExecuteException {
		PanelHeaderWidget header = new PanelHeaderWidget();
		// The title comes from the "header" attribute. The name "header" is the path segment that
		// process checks for and that renderHeader pushes.
		header.setTitle(AttributeUtil.toString(atts, "header"));
		header.setName("header");
		header.setTemplate("", null, null);
		return header;
	}

	public Object process(Object in) throws ExecuteException {
		Processor processor = ExecutorUtil.getProcessor();
		
		// peekPath leaves the "header" segment in place, so super.process still sees it.
		if ("header".equals(processor.peekPath())) {
			if ("minimize".equals(processor.getCommand())) {
				// Marks the request as processed and, just below, flags event handling once the
				// header state has changed and the event has fired.
				processor.setProcessed(true);
				((PanelWidget.Status) processor.getStatus()).min();
				((PanelWidget.Status) processor.getStatus()).checkAndFireSelfEvent("onMinimize", null,null, false);
				processor.setProcessEvent(true);
			} else if ("maximize".equals(processor.getCommand())) {
				processor.setProcessed(true);
				((PanelWidget.Status) processor.getStatus()).max();
				((PanelWidget.Status) processor.getStatus()).checkAndFireSelfEvent("onMaximize", null,null, false);
				processor.setProcessEvent(true);
			} else if ("close".equals(processor.getCommand())) {
				processor.setProcessed(true);
				Statefull.Status status = processor.getStatus();
				// Without a doClose handler the panel removes itself from its parent.
				if (!status.checkAndFireSelfEvent("doClose", null, null, false)) {
					// deleteChild is given the panel's alias name.
					Statefull.Status parentStatus = processor.getParentStatus();
					if (parentStatus instanceof ReferenceContainerWidget.Status) {
						((ReferenceContainerWidget.Status) parentStatus).deleteChild(status.getAliasName());
					}
				}
				((PanelWidget.Status) processor.getStatus()).checkAndFireSelfEvent("onClose", null, null, false);
				processor.setProcessEvent(true);
			}
		}
		return super.process(in);
	}

	public Object renderCommand(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		// A hidden header suppresses every render command of the panel, not only the header.
		if (((PanelWidget.Status) renderer.getStatus())._headerStatus != null
				&& ((PanelWidget.Status) renderer.getStatus())._headerStatus
						.isHide()) {
			return null;
		}
		if ("header".equals(renderer.getMethod())) {
			if (((PanelWidget.Status) renderer.getStatus())._headerStatus != null) {
				if (((PanelWidget.Status) renderer.getStatus())._headerStatus
						.isHide()) {
					return null;
				} else if (((PanelWidget.Status) renderer.getStatus())
						.getHeaderStatus().getTitle() == null
						|| "".equals(((PanelWidget.Status) renderer.getStatus())
								.getHeaderStatus().getTitle())) {
					return null;
				}
			}
			return renderHeader(in);
		} else if ("unit".equals(renderer.getMethod())) {
			return renderUnit(in);
		} else if ("units".equals(renderer.getMethod())) {
			return renderUnits(in);
		}
		return super.renderCommand(in);
	}

	public Object renderUnit(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		AbstractContainerWidget.Status widgetStatus = (AbstractContainerWidget.Status) renderer
				.getStatus();
		// With a name, the named child is drawn unless the header is hidden or minimised. Without
		// a name, the unit pushed by renderUnits is drawn. Unlike renderChild, widget visibility
		// is not checked here.
		String name = (String) renderer.getParam().get("name");
		Statefull.Status childStatus = null;
		if (name != null && !"".equals(name)) {
			if (((PanelWidget.Status) renderer.getStatus())._headerStatus != null
					&& ((PanelWidget.Status) renderer.getStatus())._headerStatus
							.isHideOrMin()) {
				return null;
			}
			childStatus = widgetStatus.getWidgetStatus(name);
			if (childStatus != null && childStatus.getProxyWidget().checkPermission()) {
				return renderer.render(childStatus, "", null, renderer.getTemplate(), in);
			}
		} else {
			childStatus = (Statefull.Status) renderer
					.getUnit();
			if (childStatus != null && childStatus.getProxyWidget().checkPermission()) {
				return renderer.render(childStatus, "", null, renderer.getTemplate(), in);
			}
		}
		return null;
	}

	public Object renderUnits(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		if (((PanelWidget.Status) renderer.getStatus())._headerStatus != null
				&& ((PanelWidget.Status) renderer.getStatus())._headerStatus
						.isHideOrMin()) {
			return null;
		}
		AbstractContainerWidget.Status widgetStatus = (AbstractContainerWidget.Status) renderer
				.getStatus();
		// The panel's own status is rendered once for each matching child, with that child pushed
		// as the current unit. For example, children a and b render the template twice, and a
		// nameless "unit" command picks a, then b.
		StringBuffer sb = new StringBuffer();
		Map childs = widgetStatus.getWidgetStatus();
		Iterator iterator = childs.keySet().iterator();
		Template template = renderer.getTemplate();
		// The name is a regular expression on aliases, so an alias "a$b" needs the pattern "a\$b",
		// because a plain "$" is an anchor.
		String name = (String) renderer.getParam().get("name");
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Statefull.Status childStatus = widgetStatus.getWidgetStatus((String) key);
			if (childStatus != null && childStatus.getProxyWidget().checkPermission()) {
				// An optional "name" parameter is a regex filter on child alias names.
				if(name == null || "".equals(name) || childStatus.getAliasName().matches(name)) {
					renderer.pushUnit(childStatus);
					sb.append(renderer.render(widgetStatus, "", null, template, in));
					renderer.popUnit();
				}
			}
		}
		return sb.toString();
	}

	public Object renderHeader(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status widgetStatus = (Status) renderer
				.getStatus();
		Statefull.Status childStatus = widgetStatus.getHeaderStatus();
		if (childStatus != null) {
			// Pushing "header" puts that segment into the render path while the header is drawn.
			renderer.pushName("header");
			Object out = renderer.render(childStatus, "", null, renderer.getTemplate(), in);
			renderer.popName();
			return out;
		}
		return null;
	}

	public PanelHeaderWidget getHeader() {
		return _header;
	}

	public void setHeader(PanelHeaderWidget widget) {
		_header = widget;
	}

	public class Status extends ReferenceContainerWidget.Status {

		private Object _parameter;

		private PanelHeaderWidget.Status _headerStatus;

		private String _error;
		
		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
			// The header status gets this panel status as its parent; a panel without a header
			// gets none.
			if (widget instanceof PanelWidget) {
				PanelWidget panel = (PanelWidget) widget;
				if (panel.getHeader() != null) {
					_headerStatus = (PanelHeaderWidget.Status) panel.getHeader()
							.createStatus(this);
				}
			}
		}

		public Object enterRender(Object in) throws ExecuteException {
			Renderer renderer = ExecutorUtil.getRenderer();
			// The alias is pushed before the path is hashed, so the id includes this panel.
			// leaveRender pops it, so the two calls must pair.
			renderer.pushName(getAliasName());
			String path = EncryptUtil.hash(renderer.getPath());
			return "<div id=\"id_" + path + "\">";
		}

		public Object leaveRender(Object in) {
			Renderer renderer = ExecutorUtil.getRenderer();
			renderer.popName();
			return "</div>";
		}

		public Object getParameter() {
			return _parameter;
		}

		public void setParameter(Object parameter) {
			_parameter = parameter;
		}

		public PanelHeaderWidget.Status getHeaderStatus() {
			return _headerStatus;
		}

		public void setHeaderStatus(PanelHeaderWidget.Status status) {
			_headerStatus = status;
		}

		public void min() {
			// min, hide and max do nothing without a header status, whereas setTitle requires one
			// to exist.
			if (_headerStatus != null) {
				_headerStatus.min();
			}
		}

		public void hide() {
			if (_headerStatus != null) {
				_headerStatus.hide();
			}
		}

		public void max() {
			if (_headerStatus != null) {
				_headerStatus.max();
			}
		}

		public void setTitle(String title) {
			_headerStatus.setTitle(title);
		}
		
		public String getError() {
			return _error;
		}

		public void setError(String error) {
			_error = error;
		}
		
		public void clearError() throws ExecuteException {
			// Also clears the current processor's error flag, so a later fireChildEvent call is no
			// longer stopped by the earlier error.
			Processor processor = ExecutorUtil.getProcessor();
			if (processor != null) {
				processor.setError(false);
			}
			_error = null;
		}

	}

}
