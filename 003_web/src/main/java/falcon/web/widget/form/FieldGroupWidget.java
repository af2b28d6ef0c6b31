/*
 * Groups field widgets into a container that renders, validates and inspects its children as one
 * unit. The factory adds inner widgets as children and sets the name, header and permission.
 * render dispatches on the renderer method. The default pass renders the visible, permitted
 * children after queuing the group's status on the renderer, so
 * FieldCommandBoxWidget.renderFieldGroup can later render the group with the fieldGroup method.
 * The nested Status tracks nesting depth as children are set and keeps a field count that
 * setFieldDepth recomputes; its collectors walk nested groups recursively to gather file, panel
 * and data fields or to clear errors.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;
import falcon.core.Template;
import falcon.statement.Array;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;
import falcon.web.widget.AbstractContainerWidget;
import falcon.web.widget.ContainerWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Group for fields. The purpose of this widget is wrap other field widget and
 * make a field group. This is a container for widget. It can be rendered by
 * method called fieldGroup.
 * 
 */
public class FieldGroupWidget extends ContainerWidget {
	/**
	 * Method called when validate widget. Validates every child status.
	 * 
	 * @param in
	 *            the input object
	 * @return the Object as the result
	 * @exception ExecuteException
	 */
	public Object validate(Object in) throws ExecuteException {
		Validator validator = ExecutorUtil.getValidator();
		Status status = (Status) validator.getStatus();
		// Children are validated in key-set order. The input is returned unchanged, so validation
		// acts only through the child statuses and the validator.
		Iterator iterator = status.getWidgetStatus().keySet().iterator();

		while (iterator.hasNext()) {
			String name = (String) iterator.next();
			Statefull.Status childStatus = status.getWidgetStatus(name);

			if (childStatus != null) {
				validator.validate(childStatus, in);
			}
		}

		return in;
	}

	/**
	 * factory method for custom tag field group
	 * 
	 * @param tag
	 *            the custom tag
	 * @param atts
	 *            the attributes
	 * @param innerTag
	 *            the inner tag (widgets)
	 * @return the field group widget
	 */
	public static Widget factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		FieldGroupWidget fieldGroup = new FieldGroupWidget();
		Iterator iterator = innerTag.iterator();

		while (iterator.hasNext()) {
			Object obj = iterator.next();

			// Non-widget inner tags are skipped, and each child is registered under its own name.
			if (obj instanceof Widget) {
				fieldGroup.addWidget(((Widget) obj).getName(), (Widget) obj);
			}
		}

		fieldGroup.setName(AttributeUtil.toString(atts, "name"));
		fieldGroup.setHeader(AttributeUtil.toString(atts, "header"));
		fieldGroup.setPermission(AccessControlUtil.toPermission(AttributeUtil
				.toString(atts, "permission")));

		return fieldGroup;
	}

	/**
	 * renderer method for field group
	 * 
	 * @param in
	 *            input object
	 * @return output object
	 */
	public Object render(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();

		// The header method returns the stored header text, fieldGroup renders the group's own
		// template, and any other method renders its children.
		if ("header".equals(renderer.getMethod())) {
			return _header;
		} else if ("fieldGroup".equals(renderer.getMethod())) {
			return renderSelf(null, null, null, null, in);
		} else {
			return renderGroup(in);
		}
	}

	/**
	 * render the visible and permitted child widgets of the group
	 * 
	 * @param in
	 *            input object
	 * @return output object
	 */
	public Object renderGroup(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Template template = renderer.getTemplate();
		StringBuffer sb = new StringBuffer();
		// The status is queued before the children render so that
		// FieldCommandBoxWidget.renderFieldGroup can later render this group with the fieldGroup
		// method and then clear the queue.
		renderer.getFieldGroupQueue().addLast(renderer.getStatus());
		AbstractContainerWidget.Status widgetStatus = (AbstractContainerWidget.Status) renderer
				.getStatus();
		Map childs = widgetStatus.getWidgetStatus();
		Iterator iterator = childs.keySet().iterator();

		while (iterator.hasNext()) {
			Object key = iterator.next();
			Statefull.Status childStatus = widgetStatus
					.getWidgetStatus((String) key);

			// Hidden children and children failing the permission check are skipped; the output of
			// the rest is concatenated in key-set order.
			if (childStatus != null && childStatus.getWidget().isVisible()
					&& childStatus.getWidget().checkPermission()) {
				sb.append(renderer
						.render(childStatus, "", null, template, in));
			}
		}

		return sb.toString();
	}

	public String getHeader() {
		return _header;
	}

	public void setHeader(String header) {
		_header = header;
	}

	public class Status extends ContainerWidget.Status {
		/**
		 * _groupFields counts the visible, permitted fields, including those of nested groups.
		 * _fieldGroupDepth is 1 for a group with no nested groups and grows by one per level of
		 * nesting.
		 */
		private int _groupFields = 0;
		private int _fieldGroupDepth = 1;

		/**
		 * initiate status
		 * 
		 * @param widget
		 *            the widget that this status represents
		 * @param parent
		 *            the parent status
		 */
		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
		}

		public void setFieldDepth(int depth) {
			// The count is reset so that repeated calls recount instead of adding up. Children get
			// the depth minus one: a call with 3 gives direct fields 2 and gives a nested group 2,
			// which passes 1 to its own children.
			_groupFields = 0;
			depth--;
			Iterator iterator = getWidgetStatus().keySet().iterator();

			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				Statefull.Status status = getWidgetStatus(name);

				// An ExecuteException from a child's checks or depth update is swallowed, and that
				// child is not counted.
				try {
					if (status.getWidget().isVisible()
							&& status.getWidget().checkPermission()) {
						if (status instanceof FieldWidget.Status) {
							((FieldWidget.Status) status).setFieldDepth(depth);
							_groupFields++;
						} else if (status instanceof FieldCommandBoxWidget.Status) {
							((FieldCommandBoxWidget.Status) status)
									.setFieldDepth(depth);
							_groupFields++;
						} else if (status instanceof FieldGroupWidget.Status) {
							((FieldGroupWidget.Status) status)
									.setFieldDepth(depth);
							// A nested group adds its own count, read after its setFieldDepth has
							// recounted it. For example, two direct fields plus a nested group of
							// three fields give 5.
							_groupFields += ((FieldGroupWidget.Status) status)
									.getGroupFields();
						}
					}
				} catch (ExecuteException e) {
				}
			}
		}

		public void setWidgetStatus(String name, Statefull.Status widgetStatus) {
			super.setWidgetStatus(name, widgetStatus);

			// Depth is one more than the deepest nested group, read when the child is set. A group
			// holding a group that holds only fields gets depth 2, and the inner group keeps 1.
			if (widgetStatus instanceof FieldGroupWidget.Status) {
				int thisDepth = ((FieldGroupWidget.Status) widgetStatus)
						.getFieldGroupDepth() + 1;

				if (thisDepth > _fieldGroupDepth) {
					_fieldGroupDepth = thisDepth;
				}
			}
		}

		public boolean hasFileField() {
			Iterator iterator = getWidgetStatus().keySet().iterator();

			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				Statefull.Status status = getWidgetStatus(name);

				// Depth-first search over fields and nested groups that stops at the first file
				// field.
				if (status instanceof FieldWidget.Status) {
					if (((FieldWidget.Status) status).isFileField()) {
						return true;
					}
				} else if (status instanceof FieldGroupWidget.Status) {
					if (((FieldGroupWidget.Status) status).hasFileField()) {
						return true;
					}
				}
			}

			return false;
		}

		public List getFileFields() {
			// Flattens the file-field statuses of this group and of all nested groups, in key-set
			// order.
			List list = new Array();
			Iterator iterator = getWidgetStatus().keySet().iterator();

			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				Statefull.Status status = getWidgetStatus(name);

				if (status instanceof FieldWidget.Status) {
					if (((FieldWidget.Status) status).isFileField()) {
						list.add(status);
					}
				} else if (status instanceof FieldGroupWidget.Status) {
					list.addAll(((FieldGroupWidget.Status) status)
							.getFileFields());
				}
			}

			return list;
		}

		public List getPanelFields() {
			List list = new Array();
			Iterator iterator = getWidgetStatus().keySet().iterator();

			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				Statefull.Status status = getWidgetStatus(name);

				// Panel fields are collected as statuses, and nested groups are searched
				// recursively.
				if (status instanceof PanelFieldWidget.Status) {
					list.add(status);
				} else if (status instanceof FieldGroupWidget.Status) {
					list.addAll(((FieldGroupWidget.Status) status)
							.getPanelFields());
				}
			}

			return list;
		}

		public List getDataFields() throws ExecuteException {
			List list = new Array();
			Iterator iterator = getWidgetStatus().keySet().iterator();

			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				Statefull.Status status = getWidgetStatus(name);

				// Unlike the other collectors, this one adds the field widgets themselves rather
				// than their statuses.
				if (status instanceof FieldWidget.Status) {
					FieldWidget field = (FieldWidget) ((FieldWidget.Status) status)
							.getWidget();

					if (field.isDataField()) {
						list.add(field);
					}
				} else if (status instanceof FieldGroupWidget.Status) {
					list.addAll(((FieldGroupWidget.Status) status)
							.getDataFields());
				}
			}

			return list;
		}

		public int getGroupFields() {
			return _groupFields;
		}

		public void setGroupFields(int groupFields) {
			_groupFields = groupFields;
		}

		public int getFieldGroupDepth() {
			return _fieldGroupDepth;
		}

		public void setFieldGroupDepth(int fieldGroupDepth) {
			_fieldGroupDepth = fieldGroupDepth;
		}

		public void clearError() {
			Iterator iterator = getWidgetStatus().keySet().iterator();

			while (iterator.hasNext()) {
				String name = (String) iterator.next();
				Statefull.Status status = getWidgetStatus(name);

				// Errors are cleared on fields and, recursively, on nested groups; other kinds of
				// child status are left as they are.
				if (status instanceof FieldWidget.Status) {
					((FieldWidget.Status) status).clearError();
				} else if (status instanceof FieldGroupWidget.Status) {
					((FieldGroupWidget.Status) status).clearError();
				}
			}
		}
	}

	/**
	 * Text returned when the group is rendered with the header method; the factory sets it from
	 * the header attribute.
	 */
	private String _header;
}
