/*
 * Base for record-shaped containers. Subclasses supply the record data, and validate puts that
 * record on the validator before validating each permitted child. Status walks its child statuses
 * to answer questions about file, panel and data fields, handing FieldGroupWidget children the
 * same question through their own methods. It also clears errors and sets the active or hidden
 * state of commands in FieldCommandBoxWidget children.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.statement.Array;
import falcon.web.ExecutorUtil;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;
import falcon.web.widget.ContainerWidget;

import java.util.Iterator;
import java.util.List;

public abstract class RecordWidget extends ContainerWidget {
	/**
	 * Subclasses build the record object from the validator; it is called before any child is
	 * validated.
	 */
	public abstract Object getValidatedData(Validator validator) throws ExecuteException;

	public Object validate(Object in) throws ExecuteException {
		Validator validator = ExecutorUtil.getValidator();
		RecordWidget.Status status = (RecordWidget.Status)validator.getStatus();

		//레코드 데이터 생성
		Object record = this.getValidatedData(validator); 
		// The record is set on the validator before the child loop, so it is already in place
		// while each child is validated.
		validator.setValidateData(record);
		Statefull.Status childStatus = null;
		Iterator iterator = status.getWidgetStatus().keySet().iterator();
		while (iterator.hasNext()) {
			String name = (String)iterator.next();
			childStatus = status.getWidgetStatus(name);
			// Missing children and those whose widget fails checkPermission are skipped. The
			// children's return values are discarded, and the method always returns the record
			// from getValidatedData.
			if (childStatus != null ) {
				if (childStatus.getWidget().checkPermission()) {
					validator.validate(childStatus, in);
				}
			}
		}
		return record;
	}

	public class Status extends ContainerWidget.Status {
		public void init(Widget widget,Statefull.Status parent) throws ExecuteException {
			super.init(widget,parent);
		}
		public void setWidgetStatus(String name, Statefull.Status widgetStatus) {
        	super.setWidgetStatus(name, widgetStatus);
		}
		/**
		 * Stops at the first file field. It checks direct FieldWidget children and asks
		 * FieldGroupWidget children; other status types are ignored.
		 */
		public boolean hasFileField() {
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			while (iterator.hasNext()) {
				String name = (String)iterator.next();
				status = this.getWidgetStatus(name);
				if (status instanceof FieldWidget.Status) {
					if (((FieldWidget.Status)status).isFileField()) {
						return true;
					}
				}
				else if (status instanceof FieldGroupWidget.Status){
					if (((FieldGroupWidget.Status)status).hasFileField()) return true; 
				}
			}
			return false;
		}

		/**
		 * Collects file field statuses in the map's iteration order; group children contribute
		 * their whole list through getFileFields.
		 */
		public List getFileFields() {
			List list = new Array();
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			while (iterator.hasNext()) {
				String name = (String)iterator.next();
				status = this.getWidgetStatus(name);
				if (status instanceof FieldWidget.Status) {
					if (((FieldWidget.Status)status).isFileField()) {
						list.add(status);
					}
				}
				else if (status instanceof FieldGroupWidget.Status){
					list.addAll(((FieldGroupWidget.Status)status).getFileFields());
				}
			}
			return list;
		}

		/**
		 * Returns PanelFieldWidget statuses, not widgets, from direct children and from groups.
		 */
		public List getPanelFields() {
			List list = new Array();
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			while (iterator.hasNext()) {
				String name = (String)iterator.next();
				status = this.getWidgetStatus(name);
				if (status instanceof PanelFieldWidget.Status) {
					list.add(status);
				}
				else if (status instanceof FieldGroupWidget.Status){
					list.addAll(((FieldGroupWidget.Status)status).getPanelFields());
				}
			}
			return list;
		}
		/**
		 * Unlike the other collectors, returns FieldWidget objects rather than statuses, keeping
		 * only fields whose widget reports isDataField.
		 */
		public List getDataFields() throws ExecuteException {
			List list = new Array();
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			FieldWidget field = null;
			while (iterator.hasNext()) {
				String name = (String)iterator.next();
				status = this.getWidgetStatus(name);
				if (status instanceof FieldWidget.Status) {
					field = (FieldWidget)((FieldWidget.Status)status).getWidget();
					if (field.isDataField()) {
						list.add(field);
					}
				}
				else if (status instanceof FieldGroupWidget.Status){
					list.addAll(((FieldGroupWidget.Status)status).getDataFields());
				}
			}
			return list;
		}
		
		public void clearError() {
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			while (iterator.hasNext()) {
				String name = (String)iterator.next();
				status = this.getWidgetStatus(name);
				// Only FieldWidget and FieldGroupWidget children are cleared; other child types
				// are not touched.
				if (status instanceof FieldWidget.Status) {
					((FieldWidget.Status)status).clearError();
				}
				else if (status instanceof FieldGroupWidget.Status){ 
					((FieldGroupWidget.Status)status).clearError();
				}
			}
		}

		/**
		 * Applies to every FieldCommandBoxWidget child directly under this record; field groups
		 * are not searched.
		 */
		public void setCommandActive(String name, boolean flag) {
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			while (iterator.hasNext()) {
				String fieldName = (String)iterator.next();
				status = this.getWidgetStatus(fieldName);
				if (status instanceof FieldCommandBoxWidget.Status) {
					((FieldCommandBoxWidget.Status)status).setActive(name,flag);
				}
			}

		}
		/**
		 * This form hides or shows one named command in each command box, while the one-argument
		 * form below passes the flag to each box as a whole.
		 */
		public void setCommandHide(String name, boolean flag) {
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			while (iterator.hasNext()) {
				String fieldName = (String)iterator.next();
				status = this.getWidgetStatus(fieldName);
				if (status instanceof FieldCommandBoxWidget.Status) {
					((FieldCommandBoxWidget.Status)status).setHide(name,flag);
				}
			}
		}
		public void setCommandHide(boolean flag) {
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			while (iterator.hasNext()) {
				String fieldName = (String)iterator.next();
				status = this.getWidgetStatus(fieldName);
				if (status instanceof FieldCommandBoxWidget.Status) {
					((FieldCommandBoxWidget.Status)status).setHide(flag);
				}
			}
		}

		/**
		 * True if any direct FieldCommandBoxWidget child has the named command. The loop visits
		 * every child even after a match, and ret never returns to false.
		 */
		public boolean hasCommand(String name) throws ExecuteException {
			Statefull.Status status = null;
			Iterator iterator = this.getWidgetStatus().keySet().iterator();
			boolean has = false;
			boolean ret = false;
			while (iterator.hasNext()) {
				String fieldName = (String)iterator.next();
				status = this.getWidgetStatus(fieldName);
				if (status instanceof FieldCommandBoxWidget.Status) {
					has = ((FieldCommandBoxWidget.Status)status).hasCommand(name); 
					if (has) ret = has;
				}
			}
			return ret;
		}
	}
}
