/*
 * Displays, validates and processes a list of records through a single ListRecordWidget. Rows are
 * numbered from 0 and named "L0", "L1" and so on. Rendering pushes these names, and validation and
 * processing parse them back: validate reads "L<n>" keys from the input map, and
 * Status.enterProcess turns the head of the processor path into the processing line. process then
 * works on that line's record, or hands off to a panel field's inner status for that line. As in
 * the single form, processing errors roll back the database context and go to onError. Status can
 * also export the records as a CSV download.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.io.CSVUtil;
import falcon.statement.Array;
import falcon.statement.Hash;
import falcon.web.Download;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListWidget extends AbstractFormWidget {

	private Template _fieldTemplate;
	private ListRecordWidget _record;
	/**
	 * The number of rows, taken from the "row" attribute. A missing, zero or negative value
	 * becomes 10.
	 */
	private int _row;

	public static Widget factory(String command, Map attributes,
			List children) throws ExecuteException {
		ListWidget self = new ListWidget();
		self.init(command, attributes, children);
		return self;
	}

	public void init(String command, Map attributes, List children)
			throws ExecuteException {
		_record = new ListRecordWidget();
		_record.setParent(this);
		_record.setTemplate("record", null, null);
		super.init(command, attributes, children);
		setTemplate("form.default", "list", AttributeUtil.toString(attributes,
				"template"));
		_row = AttributeUtil.toInt(attributes, "row");
		if (_row <= 0) {
			_row = 10;
		}
	}

	public Object validate(Object input) throws ExecuteException {
		Object ret = null;
		Validator validator = ExecutorUtil.getValidator();
		Status status = (Status) validator.getStatus();
		status.clearError();
		ListRecordWidget.Status child = status.getRecordStatus();
		if (input instanceof Map) {
			for (Iterator it = ((Map) input).keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (key.startsWith("L")) {
					Object data = ((Map) input).get(key);
					try {
						int line = Integer.parseInt(key.substring(1));
						validator.pushValidateLine(line);
						Object obj = null;
						if (data instanceof Map) {
							// Panel fields are validated first, each by its own Validator pushed
							// as the current executor. The finally block pops it even when
							// validation throws. Only panels whose alias name appears in the row
							// data are checked.
							List panels = child.getPanelFields();
							for (Iterator pit = panels.iterator(); pit
									.hasNext();) {
								PanelFieldWidget.Status panel = (PanelFieldWidget.Status) pit
										.next();
								Object lineData = ((Map) data).get(panel
										.getAliasName());
								if (lineData != null) {
									Validator panelValidator = new Validator(
											validator);
									panelValidator.setInput(validator.getInput());
									panelValidator.pushValidateLine(line);
									try {
										ExecutorUtil.push(panelValidator);
										obj = panelValidator.validate(panel,
												lineData);
									} finally {
										ExecutorUtil.pop();
									}
								}
							}
						}
						// Rows that an editable list shows in "show" or "delete" mode are skipped
						// after the panel checks. Their line is popped here because the normal pop
						// further down is not reached.
						if (status instanceof EditableListWidget.Status) {
							if ("show"
									.equals(((EditableListWidget.Status) status)
											.getEditMode(line))) {
								validator.popValidateLine();
								continue;
							} else if ("delete"
									.equals(((EditableListWidget.Status) status)
											.getEditMode(line))) {
								validator.popValidateLine();
								continue;
							}
						}
						obj = validator.validate(child, data);
						// As in the single form, onValidate runs only without errors and gets this
						// line's record. A Boolean false or a String message marks an error.
						if (!validator.isError()
								&& validator.getStatus().checkSelfEvent(
										"onValidate", true)) {
							Object checkBoolean = validator.getStatus()
									.fireSelfEvent(
											"onValidate",
											null,
											status.getRecordData(line),
											true);
							if (checkBoolean instanceof Boolean) {
								Boolean ret2 = (Boolean) checkBoolean;
								if (!ret2.booleanValue()) {
									validator.setError(true);
								}
							} else if (checkBoolean instanceof String) {
								status.setError(checkBoolean.toString());
								validator.setError(true);
							}
						}
						// Each non-null row result overwrites the last, so the method returns the
						// result of the last row that produced one.
						if (obj != null) {
							ret = obj;
						}
						validator.popValidateLine();
					} catch (NumberFormatException ex) {
					}
				}
			}
		}
		return ret;
	}

	public Object process(Object input) throws ExecuteException {
		Processor processor = ExecutorUtil.getProcessor();
		Status status = (Status) processor.getFormStatus();
		// The field addressed by the head of the processor path decides the branch below. It is
		// looked up before Status.enterProcess-driven path changes are applied here.
		Statefull.Status fieldStatus = status.getRecordStatus()
				.getWidgetStatus(processor.peekPath());
		try {
			if (processor.isInitialize()) {
				return super.process(processor.getProcessData());
			} else {
				int line = processor.getProcessLine();
				// Plain fields, command boxes, or no matching field work on the whole record of
				// the current line, which is stored in the processor before processing.
				if (fieldStatus instanceof FieldCommandBoxWidget.Status
						|| fieldStatus instanceof FieldWidget.Status
						|| fieldStatus == null) {
					// フィールド単位の処理
					input = ((Status) processor.getFormStatus())
							.getRecordData(line);
					processor.setProcessData(input);
					return super.process(input);
				} else if (fieldStatus instanceof PanelFieldWidget.Status) {
					// For a panel field, the path entry is consumed and the panel's inner status
					// for this line is processed instead. A line without an inner status yields
					// null.
					Statefull.Status innerStatus = ((PanelFieldWidget.Status) fieldStatus)
							.getInnerStatus(line);
					processor.popPath();
					if (innerStatus == null) {
						return null;
					}
					return processor.process(innerStatus, input);
				}
				return null;
			}
		} catch (ExecuteException ex) {
			try {
				DbContextUtil.get().rollback();
			} catch (DbException e) {
			}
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

	public Object renderCommand(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status status = (Status) renderer.getStatus();
		// listHeader, list, records and record all render nothing while the header is hidden or
		// minimized. Any other method goes to the superclass.
		if ("listHeader".equals(renderer.getMethod())) {
			if (status.getHeaderStatus() != null
					&& status.getHeaderStatus().isHideOrMin()) {
				return null;
			}
			return renderListHeader(input);
		} else if ("list".equals(renderer.getMethod())) {
			if (status.getHeaderStatus() != null
					&& status.getHeaderStatus().isHideOrMin()) {
				return null;
			}
			return super.renderSelf(input);
		} else if ("records".equals(renderer.getMethod())) {
			if (status.getHeaderStatus() != null
					&& status.getHeaderStatus().isHideOrMin()) {
				return null;
			}
			return renderRecords(input);
		} else if ("record".equals(renderer.getMethod())) {
			if (status.getHeaderStatus() != null
					&& status.getHeaderStatus().isHideOrMin()) {
				return null;
			}
			return renderRecord(input);
		} else {
			return super.renderCommand(input);
		}
	}

	public Object renderRecords(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status status = (Status) renderer.getStatus();
		ListRecordWidget.Status child = status.getRecordStatus();
		StringBuffer ret = new StringBuffer();
		Template template = renderer.getTemplate();
		int line = 0;
		if (child.getRecordList() != null) {
			for (Iterator it = child.getRecordList().iterator(); it.hasNext();) {
				Object record = it.next();
				renderer.pushRecordData(record);
				renderer.pushRecordMode("show");
				renderer.pushRecordLine(Integer.valueOf(line));
				renderer.pushName("L" + Integer.toString(line));
				ret.append(renderer.render(status, "", null, template, record));
				renderer.popName();
				renderer.popRecordLine();
				renderer.popRecordData();
				renderer.popRecordMode();
				line++;
			}
		}
		return ret.toString();
	}

	public Object renderRecord(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status status = (Status) renderer.getStatus();
		Statefull.Status child = status.getRecordStatus();
		if (child != null) {
			return renderer.render(child, "", null, renderer.getTemplate(),
					input);
		} else {
			return null;
		}
	}

	public Object renderListHeader(Object input) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		Status status = (Status) renderer.getStatus();
		Statefull.Status child = status.getRecordStatus();
		Template template = renderer.getTemplate();
		if (child != null) {
			return renderer.render(child, "listHeader", null, template, input);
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

	public ListRecordWidget getRecord() {
		return _record;
	}

	public void setRecord(ListRecordWidget record) {
		this._record = record;
	}

	public int getRow() {
		return _row;
	}

	public void setRow(int row) {
		this._row = row;
	}

	public class Status extends AbstractFormWidget.Status {

		private ListRecordWidget.Status _recordStatus;
		private Object _key;
		private Object _condition;
		private Object _default;
		private Object _parameter;

		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
			// The record status is created only for a ListWidget that has a record, and the
			// multipart flag follows whether the record has a file field.
			if (widget instanceof ListWidget) {
				ListWidget listWidget = (ListWidget) widget;
				if (listWidget.getRecord() != null) {
					_recordStatus = (ListRecordWidget.Status) listWidget
							.getRecord().createStatus(this);
					setMultipart(_recordStatus.hasFileField());
				}
			}
		}

		public void enterProcess(Object input) {
			Processor processor = ExecutorUtil.getProcessor();
			String name = processor.peekPath();
			if (name != null) {
				try {
					name = name.substring(1);
					int line = Integer.parseInt(name);
					processor.setProcessLine(line);
					processor.popPath();
				} catch (NumberFormatException ex) {
					processor.setProcessLine(-1);
				}
			}
			super.enterProcess(input);
		}

		public void leaveProcess(Object input) {
			super.leaveProcess(input);
		}

		/**
		 * Takes the arguments in the order ChildWidget passes them: data replaces the whole list,
		 * record the row at the processor's current line.
		 */
		public void initWidget(String mode, Object page, Object data,
				Object record) throws ExecuteException {
			Processor processor = ExecutorUtil.getProcessor();
			if (data != null) {
				setRecordData(data);
			}
			if (record != null) {
				// The single record goes to the processor's current line, which enterProcess set
				// from the path.
				setRecordData(processor.getProcessLine(), record);
			}
		}

		public void initData(Object key) throws ExecuteException {
		}

		public void callMode(String mode) throws ExecuteException {
		}

		public void updateData() throws ExecuteException {
		}

		public Object getRecordData() {
			return _recordStatus.getRecordList();
		}

		public Object getRecordData(int line) {
			// A negative line, a missing list or an empty list gives null. Otherwise the row is
			// read by index, so the line must be within the list.
			if (line < 0) {
				return null;
			}
			if (_recordStatus.getRecordList() == null) {
				return null;
			}
			if (_recordStatus.getRecordList().isEmpty()) {
				return null;
			}
			return _recordStatus.getRecordList().get(line);
		}

		public void setRecordData(Object data) throws ExecuteException {
			if (data == null) {
				_recordStatus.setRecordData(null);
			}
			// Only a List replaces the rows. Map data is ignored here, and null clears the list.
			if (data instanceof Map) {
			} else if (data instanceof List) {
				_recordStatus.setRecordData((List) data);
			}
		}

		public void setRecordData(int line, Object data)
				throws ExecuteException {
			// A Map replaces the row at line. A List supplies its first element, and an empty List
			// changes nothing.
			if (data instanceof Map) {
				_recordStatus.setRecordData(line, data);
			} else if (data instanceof List) {
				if (((List) data).size() != 0) {
					_recordStatus.setRecordData(line, ((List) data).get(0));
				}
			}
		}

		public ListRecordWidget.Status getRecordStatus() {
			return _recordStatus;
		}

		public void setRecordStatus(ListRecordWidget.Status recordStatus) {
			this._recordStatus = recordStatus;
		}

		public void downloadData(String path) throws ExecuteException {
			// The first CSV line holds the headers of the data fields. Each record then adds one
			// line of converted values, in the same field order, with one cache shared across all
			// conversions. If the data is not a List, the file holds only the header line. The
			// result is sent as a download encoded in MS932.
			Object data = getRecordData();
			List fields = getRecordStatus().getDataFields();
			List csvData = new Array();
			List line = new Array();
			for (Iterator it = fields.iterator(); it.hasNext();) {
				FieldWidget field = (FieldWidget) it.next();
				line.add(field.getHeader());
			}
			csvData.add(line);
			Map cache = new Hash();
			if (data instanceof List) {
				for (Iterator it = ((List) data).iterator(); it.hasNext();) {
					Object record = it.next();
					line = new Array();
					for (Iterator fit = fields.iterator(); fit.hasNext();) {
						FieldWidget field = (FieldWidget) fit.next();
						line.add(field.dataConvert(record, cache));
					}
					csvData.add(line);
				}
			}
			CSVUtil csv = new CSVUtil();
			Object output = csv.format(csvData);
			Download.download(path, output, false, "MS932");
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
			// Errors are cleared on the record status first and then on the list itself.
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
