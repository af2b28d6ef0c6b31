/*
 * Builds a form around a single record widget and runs it through the processing, validation and
 * rendering phases. Every child passed to addWidget is forwarded to that record. The nested Status
 * creates the record's status and stores the form's data as the record's field data. process and
 * validate both read that data back from the form status. During processing, an ExecuteException
 * rolls back the database context and is offered to an onError handler before it propagates.
 * Rendering adds a "record" method, which draws the record status unless the header is hidden or
 * minimized.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

/**
 * フォーム入力用のタグとして使用する
 *
 */
public class FormWidget extends AbstractFormWidget {

	private Template _fieldTemplate;
	/**
	 * Receives every widget given to addWidget. Status.init reads it when a status is created, so
	 * replacing it through setRecord only affects statuses created later.
	 */
	private FormRecordWidget _record;

	public static Widget factory(String command, Map attributes,
			List children) throws ExecuteException {
		FormWidget self = new FormWidget();
		self.init(command, attributes, children);
		return self;
	}

	public void init(String command, Map attributes, List children)
			throws ExecuteException {
		// The record is built and attached before super.init runs, so addWidget already has a
		// target if initialization adds children.
		_record = new FormRecordWidget();
		_record.setParent(this);
		_record.setTemplate("record", null, null);
		super.init(command, attributes, children);
		// Chooses the form template, passing the optional "template" attribute to setTemplate
		// together with the "form.default" and "form" names.
		setTemplate("form.default", "form", AttributeUtil.toString(attributes,
				"template"));
	}

	public Object process(Object input) throws ExecuteException {
		Processor processor = ExecutorUtil.getProcessor();
		try {
			// On the initializing pass, the processor's own data goes to the superclass. Otherwise
			// the current record data is stored back into the processor first, so later steps of
			// the same pass see the same values.
			if (processor.isInitialize()) {
				return super.process(processor.getProcessData());
			} else {
				input = ((Status) processor.getFormStatus()).getRecordData();
				processor.setProcessData(input);
				return super.process(input);
			}
		} catch (ExecuteException ex) {
			// The rollback comes before the onError handler runs. A failure of the rollback itself
			// is dropped, so the original exception is still the one reported.
			try {
				DbContextUtil.get().rollback();
			} catch (DbException e) {
			}
			// If an onError handler handles the exception, processing ends with null. If not, the
			// exception is rethrown unchanged.
			if (!processor.getStatus().checkAndFireSelfEvent("onError", null,
					ex, true)) {
				throw ex;
			}
			return null;
		}
	}

	public void addWidget(Widget widget) throws ExecuteException {
		_record.addWidget(widget.getName(), widget);
	}

	public Object validate(Object input) throws ExecuteException {
		Validator validator = ExecutorUtil.getValidator();
		Status status = (Status) validator.getStatus();
		// Errors from an earlier pass are cleared first, so a skipped or successful validation
		// leaves no stale messages.
		status.clearError();
		// An editable form in "show" or "delete" mode has no input to check. Validation returns
		// null for both modes without touching the record.
		if (status instanceof EditableFormWidget.Status
				&& "show".equals(((EditableFormWidget.Status) status)
						.getEditMode())) {
			return null;
		}
		if (status instanceof EditableFormWidget.Status
				&& "delete".equals(((EditableFormWidget.Status) status)
						.getEditMode())) {
			return null;
		}
		Statefull.Status child = status.getRecordStatus();
		Object result = validator.validate(child, input);
		// onValidate fires only when the field checks found no error. A Boolean false marks an
		// error. A String such as "bad date" becomes the form's error message and also marks an
		// error. Any other result, including true or null, leaves the validator clean.
		if (!validator.isError()
				&& validator.getStatus().checkSelfEvent("onValidate", true)) {
			Object checkBoolean = validator.getStatus().fireSelfEvent(
					"onValidate", null, status.getRecordData(), true);
			if (checkBoolean instanceof Boolean) {
				Boolean ret = (Boolean) checkBoolean;
				if (!ret.booleanValue()) {
					validator.setError(true);
				}
			} else if (checkBoolean instanceof String) {
				status.setError(checkBoolean.toString());
				validator.setError(true);
			}
		}
		return result;
	}

	public Object renderCommand(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status status = (Status) renderer.getStatus();
		if ("record".equals(renderer.getMethod())) {
			// A hidden or minimized header suppresses the record body, but other render methods
			// still go through the superclass.
			if (status.getHeaderStatus() != null
					&& status.getHeaderStatus().isHideOrMin()) {
				return null;
			}
			return renderRecord(input);
		} else {
			return super.renderCommand(input);
		}
	}

	public Object renderRecord(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status status = (Status) renderer.getStatus();
		Statefull.Status child = status.getRecordStatus();
		// If no record status was created, nothing is rendered and the result is null.
		if (child != null) {
			return renderer.render(child, "", null, renderer.getTemplate(),
					input);
		} else {
			return null;
		}
	}

	public Template getFieldTemplate() {
		return _fieldTemplate;
	}

	public void setFieldTemplate(Template fieldTemplate) {
		this._fieldTemplate = fieldTemplate;
	}

	public FormRecordWidget getRecord() {
		return _record;
	}

	public void setRecord(FormRecordWidget record) {
		this._record = record;
	}

	public class Status extends AbstractFormWidget.Status {

		private FormRecordWidget.Status _recordStatus;
		private Object _key;
		private Object _condition;
		private Object _default;
		private Object _parameter;

		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
			// The record status is built only for a FormWidget that has a record. The record-data,
			// mode and error methods below dereference it and need it set.
			if (widget instanceof FormWidget) {
				FormWidget formWidget = (FormWidget) widget;
				if (formWidget.getRecord() != null) {
					_recordStatus = (FormRecordWidget.Status) formWidget
							.getRecord().createStatus(this);
					// The form becomes multipart exactly when the record contains a file field.
					setMultipart(_recordStatus.hasFileField());
					// Field data starts as an empty Hash, so a new form renders with no values
					// rather than with no map.
					setRecordData(new Hash());
				}
			}
		}

		public void updateFiledDepth() throws ExecuteException {
			FormWidget formWidget = (FormWidget) getWidget();
			if (formWidget.getRecord() != null) {
				_recordStatus.updateFiledDepth();
			}
		}

		public void enterProcess(Object input) {
			super.enterProcess(input);
		}

		public void leaveProcess(Object input) {
			super.leaveProcess(input);
		}

		public Object getRecordData() {
			return _recordStatus.getFieldData();
		}

		public void downloadData(String path) throws ExecuteException {
		}

		/**
		 * Takes the arguments in the order ChildWidget passes them, as the scrollable and editable
		 * forms do. Record is applied after data, so when both are non-null the record wins. Mode
		 * and page are not used here.
		 */
		public void initWidget(String mode, Object page, Object data,
				Object record) throws ExecuteException {
			Processor processor = ExecutorUtil.getProcessor();
			if (data != null) {
				setRecordData(data);
			}
			if (record != null) {
				setRecordData(record);
			}
		}

		public void initData(Object key) throws ExecuteException {
		}

		public void callMode(String mode) throws ExecuteException {
		}

		public void updateData() throws ExecuteException {
		}

		/**
		 * A Map becomes the field data directly. A List contributes only its first element, so
		 * [{a=1},{a=2}] stores {a=1}, and an empty list stores null. Values of any other type
		 * leave the field data as it was.
		 */
		public void setRecordData(Object data) {
			if (data == null) {
				_recordStatus.setFieldData(null);
			}
			if (data instanceof Map) {
				_recordStatus.setFieldData((Map) data);
			} else if (data instanceof List) {
				if (((List) data).size() != 0) {
					setRecordData(((List) data).get(0));
				} else {
					_recordStatus.setFieldData(null);
				}
			}
		}

		public void setRecordMode(String mode) {
			_recordStatus.setInputMode(mode);
		}

		public boolean isEdit() {
			// The form counts as editing only when the record's input mode is exactly "edit". Null
			// or any other mode gives false.
			if ("edit".equals(_recordStatus.getInputMode()))
				return true;
			return false;
		}

		public FormRecordWidget.Status getRecordStatus() {
			return _recordStatus;
		}

		public void setRecordStatus(FormRecordWidget.Status recordStatusStatus) {
			this._recordStatus = recordStatusStatus;
		}

		/**
		 * @return Object を戻します。
		 */
		public Object getKey() {
			return _key;
		}

		/**
		 * @param key
		 *            設定する Object。
		 */
		public void setKey(Object key) {
			this._key = key;
		}

		/**
		 * @return Object を戻します。
		 */
		public Object getCondition() {
			return _condition;
		}

		/**
		 * @param condition
		 *            設定する Object。
		 */
		public void setCondition(Object condition) {
			this._condition = condition;
		}

		/**
		 * @return Object を戻します。
		 */
		public Object getDefault() {
			return _default;
		}

		/**
		 * @param def
		 *            設定する Object。
		 */
		public void setDefault(Object def) {
			this._default = def;
		}

		public void clearError() throws ExecuteException {
			// Errors are cleared on the record first and then on the form, so both levels start
			// clean.
			_recordStatus.clearError();
			super.clearError();
		}

		public Object getParameter() {
			return _parameter;
		}

		public void setParameter(Object parameter) {
			this._parameter = parameter;
		}

	}

}
