/*
 * Builds a widget command from a tag and, on execution, picks a target widget status starting from
 * the processor's current status, then applies the tag's action to it. The tag name works as the
 * method and decides the action: swap in a new widget, act on an existing one, or delete or clear
 * children. The screen-level case, the reference container case and the form or list case each
 * choose the target differently. The target then gets key, condition, default, parameter, page,
 * mode, data, record, header or panel state, title, ACL and events, between a position push and
 * pop. Outside ajax mode most actions mark the processor dirty.
 */
package falcon.web.command;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.PositionUtil;
import falcon.TagBase;
import falcon.ac.Acl;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Statefull;
import falcon.web.WebApplication;
import falcon.web.widget.PanelWidget;
import falcon.web.widget.ReferenceContainerWidget;
import falcon.web.widget.form.FormWidget;
import falcon.web.widget.form.ListWidget;

import java.util.List;
import java.util.Map;

public class ChildWidget extends TagBase implements Executable {

	/**
	 * Script giving a child's name in a reference container; when absent or null, the command acts
	 * on the current container itself, or through its parent.
	 */
	private Attribute _name;

	/**
	 * Widget identifier handed to changeScreen or changeChild when the method is changeWidget.
	 */
	private String _widget;

	private String _after;

	private Attribute _key;

	/**
	 * Page handed to initWidget; when absent it defaults by method: "first" for changeWidget,
	 * "set" for setWidgetParameter, "update" for updateWidget on a form or list.
	 */
	private Attribute _page;

	private Attribute _condition;

	private Attribute _default;

	private Attribute _data;

	private Attribute _record;

	private Attribute _parameter;
	
	/**
	 * When given, a non-null result sets the target's error and flags the processor as in error; a
	 * null result clears the target's error.
	 */
	private Attribute _error;

	private String _mode;

	/**
	 * The tag name, compared against changeWidget, updateWidget, hideWidget, minimizeWidget,
	 * openWidget, maximizeWidget, setWidgetParameter, deleteWidget and clearWidget.
	 */
	private String _method;

	/**
	 * Event name fired on the target after any initialize event, with _commandValue as its value.
	 */
	private String _command;

	private String _commandValue;
	
	private Attribute _title;
	
	/**
	 * Defaults to "none"; only "update" makes a method other than changeWidget copy the
	 * processor's ACL to the target.
	 */
	private String _acl;

	public ChildWidget() {
		super();
	}

	/**
	 * Reads the attributes once; the tag itself becomes _method, ajax defaults to false and acl to
	 * "none".
	 */
	public static ChildWidget factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		ChildWidget child = new ChildWidget();
		child._name = AttributeUtil.get(atts, "name");
		child._widget = AttributeUtil.toString(atts, "widget");
		child._key = AttributeUtil.getScript(atts, "key");
		child._page = AttributeUtil.getScript(atts, "page");
		child._condition = AttributeUtil.getScript(atts, "condition");
		child._default = AttributeUtil.getScript(atts, "default");
		child._data = AttributeUtil.getScript(atts, "data");
		child._record = AttributeUtil.getScript(atts, "record");
		child._parameter = AttributeUtil.getScript(atts, "parameter");
		child._error = AttributeUtil.getScript(atts, "error");
		child._mode = AttributeUtil.toString(atts, "mode");
		child._command = AttributeUtil.toString(atts, "command");
		child._commandValue = AttributeUtil.toString(atts, "commandValue");
		child._title = AttributeUtil.getScript(atts, "title");
		child._ajax = AttributeUtil.toboolean(atts, "ajax", false);
		child._acl = AttributeUtil.toString(atts, "acl", "none");
		child._method = tag;
		return child;
	}

	/**
	 * Declared after the factory but assigned there; when true, actions skip setDirty(true) and
	 * the target is registered with setAjaxForm.
	 */
	private boolean _ajax = false;

	public Object execute(Object in) throws ExecuteException {

		Processor processor = ExecutorUtil.getProcessor();
		Statefull.Status status = processor.getStatus();

		String name = null;
		Object key = null;
		Object page = null;
		Object condition = null;
		Object data = null;
		Object record = null;
		Object defaultData = null;
		Object parameter = null;
		Object error = null;

		// Every script except title is evaluated here against the input, before any status is
		// changed or swapped.
		if (_name != null) {
			Object o = _name.execute(in);
			if (o != null)
				name = o.toString();
		}
		if (_key != null)
			key = _key.execute(in);
		if (_page != null)
			page = _page.execute(in);
		if (_condition != null)
			condition = _condition.execute(in);
		if (_data != null)
			data = _data.execute(in);
		if (_record != null)
			record = _record.execute(in);
		if (_default != null)
			defaultData = _default.execute(in);
		if (_parameter != null)
			parameter = _parameter.execute(in);
		if (_error != null)
			error = _error.execute(in);

		processor.setProcessData(in);

		Statefull.Status childStatus = null;

		// Screen level: changeWidget replaces the whole screen with _widget; the update-style
		// methods and setWidgetParameter target the current screen status. Any method here marks
		// the processor dirty unless ajax.
		if (status instanceof WebApplication.Status) {
			if (!_ajax)
				processor.setDirty(true);
			WebApplication.Status webStatus = (WebApplication.Status) status;
			if ("changeWidget".equals(_method)) {
				childStatus = webStatus.changeScreen(_widget);
				if (page == null)
					page = "first";
			} else if ("updateWidget".equals(_method)
					|| "hideWidget".equals(_method)
					|| "minimizeWidget".equals(_method)
					|| "openWidget".equals(_method)
					|| "maximizeWidget".equals(_method)) {
				childStatus = webStatus.getScreenStatus();
			} else if ("setWidgetParameter".equals(_method)) {
				childStatus = webStatus.getScreenStatus();
				if (page == null)
					page = "set";
			}
		} else if (status instanceof ReferenceContainerWidget.Status) {
			ReferenceContainerWidget.Status refStatus = (ReferenceContainerWidget.Status) status;

			// Without a name, changeWidget and deleteWidget go through the parent using this
			// status's alias, so they do nothing unless the parent is also a reference container.
			if (name == null) {
				Statefull.Status parentStatus = processor.getParentStatus();
				if ("changeWidget".equals(_method)) {
					if (parentStatus instanceof ReferenceContainerWidget.Status) {
						if (!_ajax)
							processor.setDirty(true);
						childStatus = ((ReferenceContainerWidget.Status) parentStatus)
								.changeChild(refStatus.getAliasName(), _widget);
						if (page == null)
							page = "first";
					}

				} else if ("updateWidget".equals(_method)
						|| "hideWidget".equals(_method)
						|| "minimizeWidget".equals(_method)
						|| "openWidget".equals(_method)
						|| "maximizeWidget".equals(_method)) {
					if (!_ajax)
						processor.setDirty(true);
					childStatus = status;
				} else if ("setWidgetParameter".equals(_method)) {
					if (!_ajax)
						processor.setDirty(true);
					childStatus = status;
					if (page == null)
						page = "set";
				} else if ("deleteWidget".equals(_method)) {
					if (parentStatus instanceof ReferenceContainerWidget.Status) {
						// Dirty is set only when deleteChild returned non-null, meaning a child
						// was actually removed.
						if (((ReferenceContainerWidget.Status) parentStatus)
								.deleteChild(refStatus.getAliasName()) != null) {
							if (!_ajax)
								processor.setDirty(true);
						}
					}
				}
			} else {
				// With a name, the named child is the target; changeWidget replaces it with
				// _widget, and clearWidget calls clearChild without choosing any target.
				if ("changeWidget".equals(_method)) {
					if (!_ajax)
						processor.setDirty(true);
					childStatus = refStatus.changeChild(name, _widget);
					if (page == null)
						page = "first";
				} else if ("updateWidget".equals(_method)
						|| "hideWidget".equals(_method)
						|| "minimizeWidget".equals(_method)
						|| "openWidget".equals(_method)
						|| "maximizeWidget".equals(_method)) {
					if (!_ajax)
						processor.setDirty(true);
					childStatus = refStatus.getWidgetStatus(name);
				} else if ("setWidgetParameter".equals(_method)) {
					if (!_ajax)
						processor.setDirty(true);
					childStatus = refStatus.getWidgetStatus(name);
					if (page == null)
						page = "set";
				} else if ("deleteWidget".equals(_method)) {
					if (refStatus.deleteChild(name) != null) {
						if (!_ajax)
							processor.setDirty(true);
					}
				} else if ("clearWidget".equals(_method)) {
					if (!_ajax)
						processor.setDirty(true);
					refStatus.clearChild();
				}
			}
		}

		// A current form or list status replaces any target chosen above with itself, except for
		// deleteWidget, which asks a reference container parent to remove it by alias.
		if(status instanceof FormWidget.Status){
			if ("deleteWidget".equals(_method)) {
				Statefull.Status parentStatus = processor.getParentStatus();
				if (parentStatus instanceof ReferenceContainerWidget.Status
						&& ((ReferenceContainerWidget.Status) parentStatus)
						.deleteChild(status.getAliasName()) != null) {
					if (!_ajax)
						processor.setDirty(true);
				}
			} else {
				childStatus = status;
			}
		}else if(status instanceof ListWidget.Status){
			if ("deleteWidget".equals(_method)) {
				Statefull.Status parentStatus = processor.getParentStatus();
				if (parentStatus instanceof ReferenceContainerWidget.Status
						&& ((ReferenceContainerWidget.Status) parentStatus)
						.deleteChild(status.getAliasName()) != null) {
					if (!_ajax)
						processor.setDirty(true);
				}
			} else {
				childStatus = status;
			}
		}
		

		// No target is chosen for deleteWidget, clearWidget or an unmatched method, so nothing
		// below runs for them.
		if (childStatus != null) {
			// In ajax mode the dirty flag is cleared and the target is registered as the ajax
			// form.
			if (_ajax) {
				processor.setDirty(false);
				processor.setAjaxForm(childStatus);
			}
			try {
				// The target widget's position stays pushed while it is updated; the finally block
				// pops it even when a script or event throws.
				PositionUtil.push(childStatus.getWidget().getPosition());

				if (childStatus instanceof FormWidget.Status) {
					FormWidget.Status formStatus = (FormWidget.Status) childStatus;
					// This default applies only when neither the tag nor an earlier branch chose a
					// page; for example, updateWidget on a form with no page attribute gives
					// "update".
					if ("updateWidget".equals(_method) && page == null) {
						page = "update";
					}
					if ("setWidgetParameter".equals(_method) && page == null) {
						page = "set";
					}
					// Each setter runs only when its attribute was given, so an omitted attribute
					// keeps the widget's current value, while a given script that yields null sets
					// null.
					if (_key != null)
						formStatus.setKey(key);
					if (_condition != null)
						formStatus.setCondition(condition);
					if (_default != null)
						formStatus.setDefault(defaultData);
					if (_parameter != null)
						formStatus.setParameter(parameter);
					// Runs after key, condition, default and parameter are set, and before error,
					// header state, title and events.
					formStatus.initWidget(_mode, page, data, record);
					if (_error != null) {
						if (error != null) {
							processor.setError(true);
							formStatus.setError(error.toString());
						} else {
							formStatus.clearError();
						}
					}
					// Header state changes only when the form has a header; openWidget and
					// maximizeWidget both call max.
					if ("hideWidget".equals(_method)) {
						if (formStatus.getHeaderStatus() != null) {
							formStatus.getHeaderStatus().hide();
						}
					} else if ("minimizeWidget".equals(_method)) {
						if (formStatus.getHeaderStatus() != null) {
							formStatus.getHeaderStatus().min();
						}
					} else if ("openWidget".equals(_method)
							|| "maximizeWidget".equals(_method)) {
						if (formStatus.getHeaderStatus() != null) {
							formStatus.getHeaderStatus().max();
						}
					}
					// Unlike the other scripts, title is evaluated only now, after initWidget; a
					// null result leaves the title as it was.
					if (_title != null) {
						Object title = _title.execute(in);
						if (title != null)
							formStatus.setTitle(title.toString());
					}
				} else if (childStatus instanceof ListWidget.Status) {
					// Lists get the same steps as forms, in the same order.
					ListWidget.Status listStatus = (ListWidget.Status) childStatus;
					if ("updateWidget".equals(_method) && page == null) {
						page = "update";
					}
					if ("setWidgetParameter".equals(_method) && page == null) {
						page = "set";
					}
					if (_key != null)
						listStatus.setKey(key);
					if (_condition != null)
						listStatus.setCondition(condition);
					if (_default != null)
						listStatus.setDefault(defaultData);
					if (_parameter != null)
						listStatus.setParameter(parameter);
					listStatus.initWidget(_mode, page, data, record);
					if (_error != null) {
						if (error != null) {
							processor.setError(true);
							listStatus.setError(error.toString());
						} else {
							listStatus.clearError();
						}
					}
					if ("hideWidget".equals(_method)) {
						if (listStatus.getHeaderStatus() != null) {
							listStatus.getHeaderStatus().hide();
						}
					} else if ("minimizeWidget".equals(_method)) {
						if (listStatus.getHeaderStatus() != null) {
							listStatus.getHeaderStatus().min();
						}
					} else if ("openWidget".equals(_method)
							|| "maximizeWidget".equals(_method)) {
						if (listStatus.getHeaderStatus() != null) {
							listStatus.getHeaderStatus().max();
						}
					}
					if (_title != null) {
						Object title = _title.execute(in);
						if (title != null)
							listStatus.setTitle(title.toString());
					}
				} else if (childStatus instanceof PanelWidget.Status) {
					// Panels take only parameter, error, visibility and title; hide, min and max
					// go to the panel status itself rather than to a header.
					PanelWidget.Status panelStatus = (PanelWidget.Status) childStatus;
					if (_parameter != null)
						panelStatus.setParameter(parameter);
					if (_error != null) {
						if (error != null) {
							processor.setError(true);
							panelStatus.setError(error.toString());
						} else {
							panelStatus.clearError();
						}
					}
					if ("hideWidget".equals(_method)) {
						panelStatus.hide();
					} else if ("minimizeWidget".equals(_method)) {
						panelStatus.min();
					} else if ("openWidget".equals(_method)
							|| "maximizeWidget".equals(_method)) {
						panelStatus.max();
					}
					if (_title != null) {
						Object title = _title.execute(in);
						if (title != null)
							panelStatus.setTitle(title.toString());
					}
				}
				
				// The target receives a clone of the processor's ACL on changeWidget, or on any
				// method when acl is "update"; with no processor ACL the target's ACL is left as
				// is.
				if(processor.getAcl() != null){
					if ("changeWidget".equals(_method)) {
						childStatus.setAcl((Acl)processor.getAcl().clone());
					}else if("update".equals(_acl)){
						childStatus.setAcl((Acl)processor.getAcl().clone());
					}
				}

				// A newly placed widget gets an initialize event before any custom command; in
				// ajax mode the dirty flag is cleared again after that event.
				if ("changeWidget".equals(_method)) {

					childStatus.checkAndFireSelfEvent("initialize", null,
							in, true);

					if (_ajax)
						processor.setDirty(false);
				}

				if (_command != null) {
					childStatus.checkAndFireSelfEvent(_command, _commandValue,
							in, true);
				}

			} finally {
				PositionUtil.pop();
			}
		}
		return in;
	}

}
