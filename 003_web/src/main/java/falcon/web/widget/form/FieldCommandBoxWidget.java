/*
 * Builds a form field that carries a set of commands and renders them in the passes a form drives
 * through the renderer's current method. The factory collects the commands either into a
 * CommandBoxWidget held directly or into a ProxyWidget reference tagged fieldCommandBox.
 * Status.init then creates the box's status from whichever is present, preferring the direct box.
 * The render methods read that status back from the renderer and render the box under the name
 * command, while renderFieldGroup drains the field-group queue that FieldGroupWidget.renderGroup
 * fills. Status also forwards activation, hiding and command lookups to the box status.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;
import falcon.core.Template;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.ProxyWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Command box for fields. The commands will be rendered when the method was
 * "commands".
 * 
 */
public class FieldCommandBoxWidget extends AbstractFieldWidget {
	/**
	 * factory method for custom tag field command box
	 * 
	 * @param tag
	 *            the custom tag
	 * @param atts
	 *            the attributes
	 * @param innerTag
	 *            the inner tag (widgets)
	 * @return the field command box widget
	 */
	public static Widget factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		FieldCommandBoxWidget field = new FieldCommandBoxWidget();
		field.setName(AttributeUtil.toString(atts, "name"));
		field.setTemplate(null, null, AttributeUtil.toString(atts, "template"));
		// The template attribute is consumed here and removed, so it does not reach setAtts; the
		// grant attribute is dropped the same way.
		atts.remove("template");
		field.setPermission(AccessControlUtil.toPermission(AttributeUtil
				.toString(atts, "permission")));
		atts.remove("grant");
		field.setAtts(AttributeUtil.get(atts));

		// With no inner tags, the tag itself becomes a proxy. addReference keeps it only when its
		// tag is fieldCommandBox; otherwise the widget ends up with neither a box nor a proxy.
		if (innerTag.size() == 0) {
			field.addReference(ProxyWidget.factory(tag, atts, innerTag));
		} else {
			Iterator iterator = innerTag.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();

				// Loose CommandWidget children are gathered into one lazily created box. A
				// CommandBoxWidget child replaces the current box, so commands collected before it
				// are dropped and later ones go into it. Other inner tags are ignored.
				if (obj instanceof CommandWidget) {
					if (field._commandBox == null) {
						field._commandBox = field.createCommandBox(tag, atts,
								innerTag);
					}
					field._commandBox.addWidget(((Widget) obj).getName(),
							(Widget) obj);
				} else if (obj instanceof CommandBoxWidget) {
					field.setCommandBox((CommandBoxWidget) obj);
				} else if (obj instanceof ProxyWidget) {
					field.addReference((ProxyWidget) obj);
				}
			}
		}

		return field;
	}

	public void addReference(ProxyWidget reference) throws ExecuteException {
		// A proxy with any other tag is ignored without error.
		if ("fieldCommandBox".equals(reference.getTag())) {
			setCommandBoxReference(reference);
		}
	}

	/**
	 * renderer entry method
	 * 
	 * @param in
	 *            the input object
	 * 
	 * @return the rendered output
	 */
	public Object render(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();

		// Dispatches on the renderer's current method. The error, header, field and panelField
		// passes yield empty output, so this widget contributes nothing there; unknown methods
		// fall back to the inherited rendering.
		if ("commands".equals(renderer.getMethod())) {
			return renderCommands(in);
		} else if ("listHeader".equals(renderer.getMethod())) {
			return renderSelf(null, null, "listHeader", null, in);
		} else if ("error".equals(renderer.getMethod())) {
			return "";
		} else if ("header".equals(renderer.getMethod())) {
			return "";
		} else if ("field".equals(renderer.getMethod())) {
			return "";
		} else if ("panelField".equals(renderer.getMethod())) {
			return "";
		} else if ("commandField".equals(renderer.getMethod())) {
			return renderCommandBox(in);
		} else if ("fieldGroup".equals(renderer.getMethod())) { // fieldGroup
			return renderFieldGroup(in);
		} else {
			return super.render(in);
		}
	}

	public Object renderFieldGroup(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		StringBuffer sb = new StringBuffer();
		Template template = renderer.getTemplate();

		// FieldGroupWidget.renderGroup appends each group's status to this queue. This pass
		// renders each queued group with the fieldGroup method, in order, and then empties the
		// queue. Iterating a copy keeps the loop independent of any change rendering makes to the
		// queue, and the clear afterwards also removes entries added during the loop.
		if (!renderer.getFieldGroupQueue().isEmpty()) {
			List list = (List) renderer.getFieldGroupQueue().clone();
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				FieldGroupWidget.Status status = (FieldGroupWidget.Status) iterator
						.next();

				sb.append(renderer.render(status, "fieldGroup", null, template,
						in));
			}

			renderer.getFieldGroupQueue().clear();
		}

		return sb.toString();
	}

	public Object renderCommandBox(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status widgetStatus = (Status) renderer.getStatus();
		Statefull.Status childStatus = widgetStatus.getCommandBoxStatus();

		if (childStatus != null) {
			// The push and pop must pair so that later siblings are not rendered under the command
			// name. The method returns null when there is no command box status.
			renderer.pushName("command");
			Object out = renderer.render(childStatus, "", null, renderer
					.getTemplate(), in);
			renderer.popName();
			return out;
		}

		return null;
	}

	public Object renderCommands(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status widgetStatus = (Status) renderer.getStatus();
		Statefull.Status childStatus = widgetStatus.getCommandBoxStatus();

		if (childStatus != null) {
			// Same steps as renderCommandBox, but the box is rendered with the commands method.
			renderer.pushName("command");
			Object out = renderer.render(childStatus, "commands", null, renderer
					.getTemplate(), in);
			renderer.popName();
			return out;
		}

		return null;
	}

	public CommandBoxWidget createCommandBox(String tag, Map atts,
			List innerTag) throws ExecuteException {
		CommandBoxWidget commandBox = new CommandBoxWidget();
		// The box is named command, the same name that renderCommandBox and renderCommands push
		// before rendering it.
		commandBox.setName("command");
		commandBox.setTemplate("commandbox.default", null, AttributeUtil
				.toString(atts, "template"));

		return commandBox;
	}

	public void setCommandBox(CommandBoxWidget widget) {
		_commandBox = widget;
	}

	public void setCommandBoxReference(ProxyWidget reference)
			throws ExecuteException {
		// The proxy gets this widget as its parent before it is stored.
		reference.setParent(this);
		_commandProxy = reference;
	}

	private CommandBoxWidget _commandBox = null;

	public CommandBoxWidget getCommandBox() {
		return _commandBox;
	}

	private ProxyWidget _commandProxy = null;

	public ProxyWidget getCommandBoxProxy() {
		return _commandProxy;
	}

	/**
	 * Per-render state holding the command box's status. setActive, setHide and hasCommand
	 * delegate to that status and need it to be set, which requires the widget to have had a box
	 * or a proxy when init ran.
	 */
	public class Status extends AbstractFieldWidget.Status {
		private CommandBoxWidget.Status _commandBoxStatus;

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

			if (widget instanceof FieldCommandBoxWidget) {
				FieldCommandBoxWidget field = (FieldCommandBoxWidget) widget;

				// An inline box takes precedence over a proxy; with neither, the command box
				// status stays null.
				if (field.getCommandBox() != null) {
					_commandBoxStatus = (CommandBoxWidget.Status) (field
							.getCommandBox()).createStatus(this);
				} else if (field.getCommandBoxProxy() != null) {
					_commandBoxStatus = (CommandBoxWidget.Status) (field
							.getCommandBoxProxy()).createStatus(this);
				}
			}
		}

		public CommandBoxWidget.Status getCommandBoxStatus() {
			return _commandBoxStatus;
		}

		public void setCommandBoxStatus(CommandBoxWidget.Status status) {
			_commandBoxStatus = status;
		}

		public void setActive(String name, boolean active) {
			_commandBoxStatus.setActive(name, active);
		}

		public void setHide(String name, boolean hide) {
			_commandBoxStatus.setHide(name, hide);
		}

		public void setHide(boolean hide) {
			_commandBoxStatus.setHide(hide);
		}

		public boolean hasCommand(String name) throws ExecuteException {
			// Without permission on this widget, every command reports as absent, whatever the box
			// holds.
			if (getWidget().checkPermission()) {
				return _commandBoxStatus.hasCommand(name);
			} else {
				return false;
			}
		}
	}
}
