/*
 * Renders and validates one repeated block of fields per record line. The factory attaches every
 * Event child to a single private InnerWidget and rejects any child that is neither an Event nor
 * Text. Each Status holds a list of InnerWidget statuses, one per data item, built by
 * initInnerWidget. render and validate look up the inner status for the current line of the
 * renderer or validator and delegate to it. When render finds no status for that line, it renders
 * a fresh NullWidget status instead.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.Text;
import falcon.ac.AccessControlUtil;
import falcon.core.Template;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;
import falcon.web.widget.AbstractContainerWidget;
import falcon.web.widget.ReferenceContainerWidget;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 필드 리스트
 *
 */
public class PanelFieldWidget extends Widget implements Statefull {
	/**
	 * Event children are added to the shared InnerWidget's event list, which is created on the
	 * first event. Text children are skipped, and any other child aborts with error code 7011.
	 */
	public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
		PanelFieldWidget panel = new PanelFieldWidget();
		panel._inner.setParent(panel);
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof Event) {
				if (panel._inner.getEventList() == null) panel._inner.setEventList(new EventList());
				panel._inner.getEventList().addEvent((Event)obj);
			}
			else if (!(obj instanceof Text)) {
				throw new ExecuteException(obj, 7011);
			}
		}
		panel.setName(AttributeUtil.toString(atts, "name"));
		panel.setHeader(AttributeUtil.toString(atts,"header"));
		panel.setPermission(AccessControlUtil.toPermission(AttributeUtil.toString(atts,"permission")));
		return panel;
	}
	/**
	 * Validates only the inner status at the validator's current line. If that line has no inner
	 * status, because the list was never initialised or the line is past its end, the result is
	 * null and nothing is validated.
	 */
	public Object validate(Object in) throws ExecuteException {
		Object ret = null;
		Validator validator = ExecutorUtil.getValidator();
		PanelFieldWidget.Status status = (PanelFieldWidget.Status)validator.getStatus();
		InnerWidget.Status innerStatus = status.getInnerStatus(validator.getValidateLine().intValue());
		if (innerStatus != null) {
			return validator.validate(innerStatus, in);
		}
		return null;
	}
	/**
	 * Dispatches on the renderer's method name. header returns the stored header text, and
	 * listHeader renders this widget's own listHeader part. field, commandField and fieldGroup
	 * render as empty strings. Any other name goes to the Widget default.
	 */
	public Object render(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		if ("header".equals(renderer.getMethod())) {
			return _header;
		}
		else if ("listHeader".equals(renderer.getMethod())){
			return renderSelf(null, null, "listHeader", null, in);
		}
		else if ("field".equals(renderer.getMethod())){
			return "";
		}		
		else if ("panelField".equals(renderer.getMethod())) {
			// 순서와 설정값으로 필드정보 추출
			//기본 정보 설정
			int line = renderer.getRecordLine();
			PanelFieldWidget.Status status = (PanelFieldWidget.Status)renderer.getStatus();
			InnerWidget.Status innerStatus = status.getInnerStatus(line);
			if (innerStatus != null) {
				return renderer.render(innerStatus,"",null, renderer.getTemplate(), in);
			}
			else {
				// A new NullWidget and status, parented to this panel status, are made on each
				// call for a missing line, so the renderer still receives a status along with the
				// current template.
				NullWidget widget = new NullWidget();
				NullWidget.Status nullStatus = (NullWidget.Status)widget.createStatus(status);
				return renderer.render(nullStatus,"",null, renderer.getTemplate(), in);
			}
		}
		else if ("units".equals(renderer.getMethod())) {
			//기본 정보 설정
			int line = renderer.getRecordLine();
			PanelFieldWidget.Status status = (PanelFieldWidget.Status)renderer.getStatus();
			InnerWidget.Status innerStatus = status.getInnerStatus(line);
			if (innerStatus != null) {
				// Uses the same lookup as panelField but renders with the units method, which
				// InnerWidget.render sends to renderUnits.
				return renderer.render(innerStatus,"units",null, renderer.getTemplate(), in);
			}
			else {
				NullWidget widget = new NullWidget();
				NullWidget.Status nullStatus = (NullWidget.Status)widget.createStatus(status);
				return renderer.render(nullStatus,"units",null, renderer.getTemplate(), in);
			}
		}
		else if ("commandField".equals(renderer.getMethod())) {
			return "";
		}
		else if ("fieldGroup".equals(renderer.getMethod())) {
			return "";
		}
		else {
			return super.render(in);
		}
	}
	public String getHeader() {
		return _header;
	}
	public void setHeader(String header) {
		this._header = header;
	}

	/**
	 * One InnerWidget is shared by every line; lines differ only in the status created from it.
	 */
	private InnerWidget _inner = new InnerWidget();
	private String _header;
	

	public class Status extends Statefull.Status {
		/**
		 * Inner statuses are indexed by record line and stay null until initInnerWidget runs.
		 */
		private List _innerStatus;
		
		public void init(Widget widget,Statefull.Status parent) throws ExecuteException {
			super.init(widget,parent);
		}
		
		public List getInnerStatus() {
			return _innerStatus;
		}
		
		/**
		 * Returns null both when the list is unset and when line is not below its size; a negative
		 * line is passed straight to get.
		 */
		public InnerWidget.Status getInnerStatus(int line) {
			if (_innerStatus != null) {
				if (_innerStatus.size() > line) {
					return (InnerWidget.Status)_innerStatus.get(line);
				}
				else {
					return null;
				}
			}
			else {
				return null;
			}
		}
		
		/**
		 * Replaces the whole list with one new inner status per element, in list order. Each
		 * status fires its initialize event with its element as the data. A null list leaves the
		 * previous statuses in place.
		 */
		public void initInnerWidget(List list) throws ExecuteException {
			if (list != null) {
				_innerStatus = new ArrayList();
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					Object data = iterator.next();
					Statefull.Status widgetStatus = _inner.createStatus(this);
					_innerStatus.add(widgetStatus);
					widgetStatus.checkAndFireSelfEvent("initialize", null, data, false);
				}//end of while
			}
		}
		
		/**
		 * The line must already exist in the list, because List.set only replaces an existing
		 * element. The new status is initialised with data just as in the list form.
		 */
		public void initInnerWidget(int line, Object data) throws ExecuteException {
			if (this._innerStatus == null) this._innerStatus = new ArrayList();
			Statefull.Status widgetStatus = _inner.createStatus(this);
			_innerStatus.set(line, widgetStatus);
			widgetStatus.checkAndFireSelfEvent("initialize", null, data, false);
		}
		
		/**
		 * enterRender pushes this status's alias name onto the renderer and leaveRender pops it,
		 * so the two must be called as a pair around rendering this panel.
		 */
		public Object enterRender(Object in) {
			Renderer renderer = ExecutorUtil.getRenderer();
			renderer.pushName(this.getAliasName());
			return "";
		}

		public Object leaveRender(Object in) {
			Renderer renderer = ExecutorUtil.getRenderer();
			renderer.popName();
			return "";
		}

	}
	//end of status

	//********************************************************************************
	// InnerWidget
	//********************************************************************************
	private class InnerWidget extends ReferenceContainerWidget {
		
		/**
		 * Routes unit to renderUnit and units to renderUnits; other methods use the container
		 * default.
		 */
		public Object render(Object in) throws ExecuteException {
			Renderer renderer = ExecutorUtil.getRenderer();
			if ("unit".equals(renderer.getMethod())) {
				return this.renderUnit(in);
			}
			else if ("units".equals(renderer.getMethod())) {
				return this.renderUnits(in);
			}
			else {
				return super.render(in);
			}
		}
		/**
		 * With a non-empty name parameter, renders the child status of that name; without one,
		 * renders the unit that renderUnits pushed. In both cases the child's widget must pass
		 * checkPermission. The result is null when the child is missing or denied.
		 */
		public Object renderUnit(Object in) throws ExecuteException {
			Renderer renderer = ExecutorUtil.getRenderer();
			AbstractContainerWidget.Status widgetStatus = (AbstractContainerWidget.Status)renderer.getStatus();
			String name = (String)renderer.getParam().get("name");
			Statefull.Status childStatus = null;
			if (name != null && !"".equals(name)) {
				childStatus = widgetStatus.getWidgetStatus(name);
				if (childStatus != null ) {
					if (childStatus.getWidget().checkPermission()) {
						return renderer.render(childStatus,"",null, renderer.getTemplate(), in);
					}
				}
			}
			else {
				childStatus = (Statefull.Status)renderer.getUnit();
				if (childStatus != null ) {
					if (childStatus.getWidget().checkPermission()) {
						return renderer.render(childStatus,"",null, renderer.getTemplate(), in);
					}
				}
			}
			return null;
		}
		/**
		 * For each existing child that passes checkPermission, pushes it as the current unit and
		 * renders this container status again with the same template, so a unit call inside the
		 * template reaches that child through renderUnit. The pieces are joined in the map's
		 * iteration order.
		 */
		public Object renderUnits(Object in) throws ExecuteException {
			Renderer renderer = ExecutorUtil.getRenderer();
			AbstractContainerWidget.Status widgetStatus = (AbstractContainerWidget.Status)renderer.getStatus();
			StringBuffer sb = new StringBuffer();
			Map childs = widgetStatus.getWidgetStatus();
			Iterator iterator = childs.keySet().iterator();
			Template template = renderer.getTemplate();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Statefull.Status childStatus = widgetStatus.getWidgetStatus((String)key);
				if (childStatus != null ) {
					if (childStatus.getWidget().checkPermission()) {
						// pushUnit and popUnit bracket each render so the next child never sees
						// the previous unit.
						renderer.pushUnit(childStatus);
						sb.append(renderer.render(widgetStatus,"",null, template, in));
						renderer.popUnit();
					}
				}
			}

			return sb.toString();

		}


		public class Status extends ReferenceContainerWidget.Status {
			public void init(Widget widget,Statefull.Status parent) throws ExecuteException {
				super.init(widget,parent);
			}
		}
	}
	//********************************************************************************
	// Inner End
	//********************************************************************************

	private class NullWidget extends Widget implements Statefull {
		/**
		 * unit and units give empty strings for a line that has no inner status; other methods
		 * fall back to Widget.
		 */
		public Object render(Object in) throws ExecuteException {
			Renderer renderer = ExecutorUtil.getRenderer();
			if ("unit".equals(renderer.getMethod())) {
				return "";
			}
			else if ("units".equals(renderer.getMethod())) {
				return "";
			}
			else {
				return super.render(in);
			}
		}
		public class Status extends Statefull.Status {
			public void init(Widget widget,Statefull.Status parent) throws ExecuteException {
				super.init(widget,parent);
			}
		}
	}

	
}
