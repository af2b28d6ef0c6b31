/*
 * Represents one row layout of a list, with a Status that holds the whole list of row records.
 * Each time rows are stored, every panel field's inner widgets are re-initialized with the new
 * data, either for the whole list or for the one row. Validation reads the row at the validator's
 * current line. Rendering sends the listHeader, fields, field, panelField and commandField methods
 * to dedicated routines, and all other methods to the superclass.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.core.Template;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListRecordWidget extends RecordWidget {

	public Object getValidatedData(Validator validator) throws ExecuteException {
		Status status = (Status) validator.getStatus();
		// The row index is the validator's current line, so a caller must have pushed a line that
		// exists in the record list.
		return status.getRecordList().get(validator.getValidateLine());
	}

	public Object render(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		if ("listHeader".equals(renderer.getMethod())) {
			return renderListHeader(input);
		} else if ("fields".equals(renderer.getMethod())) {
			return super.renderEach(input);
		} else if ("field".equals(renderer.getMethod())) {
			return super.renderChild(input);
		} else if ("panelField".equals(renderer.getMethod())) {
			return super.renderChild(input);
		} else if ("commandField".equals(renderer.getMethod())) {
			return super.renderChild(input);
		}
		return super.render(input);
	}

	public Object renderListHeader(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status status = (Status) renderer.getStatus();
		StringBuffer ret = new StringBuffer();
		Template template = renderer.getTemplate();
		Iterator it = status.getWidgetStatus().keySet().iterator();
		while (it.hasNext()) {
			String property = (String) it.next();
			Statefull.Status child = status.getWidgetStatus(property);
			// Children that are missing, invisible or not permitted for the current user produce
			// no header cell. The rest are rendered in the order the widget-status keys are
			// iterated.
			if (child == null || !child.getWidget().isVisible()
					|| !child.getWidget().checkPermission()) {
				continue;
			}
			ret.append(renderer.render(child, "listHeader", null, template,
					input));
		}
		return ret.toString();
	}

	public class Status extends RecordWidget.Status {

		private List _recordList;

		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
		}

		public void setWidgetStatus(String property,
				Statefull.Status widgetStatus) {
			super.setWidgetStatus(property, widgetStatus);
		}

		public List getRecordList() {
			return _recordList;
		}

		/**
		 * The whole list is replaced, then each panel field is given the complete list to rebuild
		 * its inner widgets.
		 */
		public void setRecordData(List recordList) throws ExecuteException {
			this._recordList = recordList;
			List panelFields = getPanelFields();
			for (Iterator fit = panelFields.iterator(); fit.hasNext();) {
				PanelFieldWidget.Status panelField = (PanelFieldWidget.Status) fit
						.next();
				panelField.initInnerWidget(_recordList);
			}
		}

		public void setRecordData(int line, Object record)
				throws ExecuteException {
			if (_recordList == null) {
				_recordList = new ArrayList();
			}
			// This overwrites an existing row, so the list must already hold an element at the
			// given line. The panel fields then receive only that row.
			_recordList.set(line, record);
			List panelFields = getPanelFields();
			for (Iterator fit = panelFields.iterator(); fit.hasNext();) {
				PanelFieldWidget.Status panelField = (PanelFieldWidget.Status) fit
						.next();
				panelField.initInnerWidget(line, record);
			}
		}

	}

}
