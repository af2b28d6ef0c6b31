/*
 * Lets a user put one row of a paged record list into update, delete or insert mode and then
 * commit it with ok or revert it with cancel. process takes the #update, #delete, #insert, #ok and
 * #cancel commands from a field or command box in a row and hands them to the nested Status, which
 * keeps one edit-mode string per row alongside the record list. Status.ok runs the before, do and
 * after event chain around the data source and then refetches the page, while cancel refetches and
 * fires the cancel events. renderRecords reads the edit modes to choose each row's record mode and
 * which commands are hidden. An ExecuteException rolls back the db context and is offered to an
 * onError handler before being rethrown.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.db.DbList;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.WebUtil;
import falcon.web.Widget;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditableListWidget extends ScrollableListWidget {
	/**
	 * Widget-level switch read from the "confirm" attribute: when true, committing an update or
	 * insert takes two ok presses, and Status keeps its own _confirm for the pending step in
	 * between.
	 */
	private boolean _confirm;

	public static Widget factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		EditableListWidget form = new EditableListWidget();

		form.init(tag, atts, innerTag);

		return form;
	}

	public void init(String tag, Map atts, List innerTag)
			throws ExecuteException {
		super.init(tag, atts, innerTag);
		setConfirm(AttributeUtil.toboolean(atts, "confirm"));
	}

	/**
	 * The status at the processor's current path is looked up inside the record status, so only
	 * commands raised by a field or command box inside a row are handled here. Each handled
	 * command marks the request processed, makes the whole form status the ajax target, acts on
	 * the processor's current line and flags a process event.
	 */
	public Object process(Object in) throws ExecuteException {
		Processor processor = ExecutorUtil.getProcessor();
		EditableListWidget.Status status = (EditableListWidget.Status) processor
				.getFormStatus();
		Statefull.Status fieldStatus = status.getRecordStatus().getWidgetStatus(
				processor.peekPath());
		try {
			int line = processor.getProcessLine();

			if (fieldStatus instanceof FieldCommandBoxWidget.Status
					|| fieldStatus instanceof FieldWidget.Status) {
				if ("#update".equals(processor.getCommand())) {
					processor.setProcessed(true);
					processor.setAjaxForm(processor.getFormStatus());
					status.update(line);
					processor.setProcessEvent(true);
					return null;
				}

				if ("#delete".equals(processor.getCommand())) {
					processor.setProcessed(true);
					processor.setAjaxForm(processor.getFormStatus());
					status.delete(line);
					processor.setProcessEvent(true);
					return null;
				}

				if ("#insert".equals(processor.getCommand())) {
					processor.setProcessed(true);
					processor.setAjaxForm(processor.getFormStatus());
					status.insert(line);
					processor.setProcessEvent(true);
					return null;
				}

				if ("#ok".equals(processor.getCommand())) {
					processor.setProcessed(true);
					processor.setAjaxForm(processor.getFormStatus());
					// #ok is the only command whose result, the committed data or null, is
					// returned to the caller.
					Object out = status.ok(line);
					processor.setProcessEvent(true);
					return out;
				}

				if ("#cancel".equals(processor.getCommand())) {
					processor.setProcessed(true);
					processor.setAjaxForm(processor.getFormStatus());
					status.cancel(line);
					processor.setProcessEvent(true);
					return null;
				}

				return super.process(in);
			}
			return super.process(in);
		} catch (ExecuteException e) {
			try {
				DbContextUtil.get().rollback();
			} catch (DbException e2) {
				// do nothing
			}
			if (processor.getStatus().checkAndFireSelfEvent("onError", null, e,
					true)) {
				return null;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Makes two passes over the record list: the first only records whether any row is in update,
	 * delete or insert mode, and the second renders every row. Command visibility lives on the
	 * shared list status, so it is set again before each row is rendered. Example: three records
	 * plus the blank insert row with row 1 in update mode gives row 0 all commands hidden, row 1
	 * only ok and cancel, row 2 all hidden, and row 3 insert hidden as well.
	 */
	public Object renderRecords(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer();
		EditableListWidget.Status widgetStatus = (EditableListWidget.Status) renderer
				.getStatus();
		ListRecordWidget.Status listStatus = widgetStatus.getRecordStatus();
		StringBuffer sb = new StringBuffer();
		Template template = renderer.getTemplate();

		if (listStatus.getRecordList() != null) {
			Iterator iterator;
			Object data;
			int line = 0;
			boolean hasEditLine = false;
			for (iterator = listStatus.getRecordList().iterator(); iterator
					.hasNext();) {
				data = iterator.next();
				if ("update".equals(widgetStatus.getEditMode(line)))
					hasEditLine = true;
				else if ("delete".equals(widgetStatus.getEditMode(line)))
					hasEditLine = true;
				else if ("insert".equals(widgetStatus.getEditMode(line)))
					hasEditLine = true;
				else if ("show".equals(widgetStatus.getEditMode(line)))
					;
				line++;
			}

			line = 0;
			for (iterator = listStatus.getRecordList().iterator(); iterator
					.hasNext();) {
				data = iterator.next();
				renderer.pushRecordData(data);
				renderer.pushRecordLine(new Integer(line));
				// Each row is rendered under the name "L" plus its index, e.g. "L2" for the third
				// row, and every value pushed here is popped after rendering.
				renderer.pushName("L" + Integer.toString(line));
				if ("update".equals(widgetStatus.getEditMode(line))) {
					// Status._confirm is true after the first ok on a confirm widget, so the row
					// is shown read-only for the user to confirm instead of editable.
					if (widgetStatus._confirm)
						renderer.pushRecordMode("show");
					else
						renderer.pushRecordMode("edit");
					listStatus.setCommandHide(true);
					listStatus.setCommandHide("ok", false);
					listStatus.setCommandHide("cancel", false);
				} else if ("delete".equals(widgetStatus.getEditMode(line))) {
					renderer.pushRecordMode("show");
					listStatus.setCommandHide(true);
					listStatus.setCommandHide("ok", false);
					listStatus.setCommandHide("cancel", false);
				} else if ("insert".equals(widgetStatus.getEditMode(line))) {
					if (widgetStatus._confirm)
						renderer.pushRecordMode("show");
					else
						renderer.pushRecordMode("edit");
					listStatus.setCommandHide(true);
					listStatus.setCommandHide("ok", false);
					listStatus.setCommandHide("cancel", false);
				} else if ("show".equals(widgetStatus.getEditMode(line))) {
					renderer.pushRecordMode("show");
					// A show row that is not last gets the row commands only while no row is being
					// edited, and never insert.
					if (iterator.hasNext()) {
						if (hasEditLine) {
							listStatus.setCommandHide(true);
						} else {
							listStatus.setCommandHide(false);
						}
						listStatus.setCommandHide("insert", true);
					} else if (listStatus.hasCommand("insert")) {
						listStatus.setCommandHide(true);
						if (!hasEditLine)
							listStatus.setCommandHide("insert", false);
					} else {
						if (hasEditLine) {
							listStatus.setCommandHide(true);
							listStatus.setCommandHide("update", true);
							listStatus.setCommandHide("delete", true);
						} else {
							listStatus.setCommandHide(false);
							listStatus.setCommandHide("update", false);
							listStatus.setCommandHide("delete", false);
						}
						listStatus.setCommandHide("insert", true);
					}
					listStatus.setCommandHide("ok", true);
					listStatus.setCommandHide("cancel", true);
				}
				sb
						.append(renderer.render(widgetStatus, "", null,
								template, data));
				renderer.popRecordLine();
				renderer.popRecordData();
				renderer.popRecordMode();
				renderer.popName();
				line++;
			}
		}
		return sb.toString();
	}

	public boolean isConfirm() {
		return _confirm;
	}

	public void setConfirm(boolean b) {
		_confirm = b;
	}

	/**
	 * Form state for the list: _editModeList runs parallel to the record list, holding "show",
	 * "update", "delete" or "insert" for each line.
	 */
	public class Status extends ScrollableListWidget.Status {
		private List _editModeList = new ArrayList();
		/**
		 * Set by the first ok on a confirm widget; cleared when a new edit starts, after a commit
		 * and on most abort paths.
		 */
		private boolean _confirm;

		public Status() {
			super();
		}

		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
			if (widget instanceof EditableListWidget) {
				EditableListWidget form = (EditableListWidget) widget;
			}
		}

		public void initData(Object data) throws ExecuteException {
			super.initData(data);
		}

		/**
		 * With data given, the whole data set is replaced first; otherwise page "first" moves to
		 * the first page and "update" reloads. The record and mode are applied after that because
		 * setRecordData rebuilds the edit-mode list, which would reset a mode set earlier to
		 * "show".
		 */
		public void initWidget(String mode, Object page, Object data,
				Object record) throws ExecuteException {
			Processor processor = ExecutorUtil.getProcessor();
			if (data != null) {
				setData(data);
				if (record != null)
					setRecordData(processor.getProcessLine(), record);
				if (mode != null)
					setEditMode(processor.getProcessLine(), mode);
			} else {
				if ("first".equals(page)) {
					first(false);
					if (record != null)
						setRecordData(processor.getProcessLine(), record);
				} else if ("update".equals(page)) {
					super.updateData();
					if (record != null)
						setRecordData(processor.getProcessLine(), record);
				}
				if (mode != null)
					setEditMode(processor.getProcessLine(), mode);
			}
		}

		/**
		 * This and the other data methods delegate to the data source of a ScrollableListWidget
		 * and return null for any other widget.
		 */
		public Object createData() throws ExecuteException {
			if (getWidget() instanceof ScrollableListWidget)
				return ((ScrollableListWidget) getWidget()).getDataSource()
						.create(this);
			else
				return null;
		}

		public Object updateData(Object data) throws ExecuteException {
			if (getWidget() instanceof ScrollableListWidget)
				return ((ScrollableListWidget) getWidget()).getDataSource()
						.update(data, this);
			else
				return null;
		}

		public Object deleteData(Object data) throws ExecuteException {
			if (getWidget() instanceof ScrollableListWidget) {
				Object result = ((ScrollableListWidget) getWidget()).getDataSource()
						.delete(data, this);
				// Uploaded files named by the record's file fields are removed after the data
				// source has deleted the record.
				List list = getRecordStatus().getFileFields();
				if (list.size() != 0) {
					for (Iterator iterator = list.iterator(); iterator
							.hasNext();) {
						FieldWidget.Status status = (FieldWidget.Status) iterator
								.next();
						if (data instanceof Map) {
							Object fieldData = ((Map) data).get(status
									.getWidget().getName());
							if (fieldData != null) {
								String uploadFile = fieldData.toString();
								String uploadBaseDirectory = WebUtil
										.getWebApplication().getWebDefault()
										.getUploadBaseDirectory();
								// Example: base directory "up/" and stored value "a/b.png" give
								// "up/a/b.png", with both slash kinds turned into the platform
								// separator. The file is removed, then its parent directory, which
								// File.delete removes only if it is empty.
								uploadFile = uploadBaseDirectory + uploadFile;
								uploadFile = uploadFile.replace('\\',
										File.separatorChar);
								uploadFile = uploadFile.replace('/',
										File.separatorChar);
								File file = new File(uploadFile);
								if (isInsideDirectory(file, uploadBaseDirectory)) {
									file.delete();
									File dir = file.getParentFile();
									dir.delete();
								}
							}
						}
					}
				}
				return result;
			} else
				return null;
		}

		/**
		 * A List default contributes its first element, and a List of data has each element merged
		 * in turn. A Map default is copied into a Map record with putAll, so existing keys are
		 * overwritten: {name:"x", status:"old"} with default {status:"new"} becomes {name:"x",
		 * status:"new"}.
		 */
		public void addDefault(Object data, Object defaultData) {
			if (defaultData instanceof List)
				addDefault(data, ((List) defaultData).get(0));
			if (data instanceof List)
				for (Iterator iterator = ((List) data).iterator(); iterator
						.hasNext();) {
					Object obj = iterator.next();
					addDefault(obj, defaultData);
				}
			else if (data instanceof Map && defaultData instanceof Map) {
				((Map) data).putAll((Map) defaultData);
			}
		}

		public Object insertData(Object data) throws ExecuteException {
			if (getWidget() instanceof ScrollableListWidget)
				return ((ScrollableListWidget) getWidget()).getDataSource()
						.insert(data, this);
			else
				return null;
		}

		/**
		 * update, delete and insert only switch the line's mode, reset the confirm step and fire
		 * onUpdate, onDelete or onInsert with the row data; setEditMode ignores a line beyond the
		 * list.
		 */
		public void update(int line) throws ExecuteException {
			ExecutorUtil.getProcessor();
			setEditMode(line, ("update"));
			_confirm = false;
			checkAndFireSelfEvent("onUpdate", null, getRecordData(line), false);
		}

		public void delete(int line) throws ExecuteException {
			ExecutorUtil.getProcessor();
			setEditMode(line, ("delete"));
			_confirm = false;
			checkAndFireSelfEvent("onDelete", null, getRecordData(line), false);
		}

		public void insert(int line) throws ExecuteException {
			ExecutorUtil.getProcessor();
			setEditMode(line, ("insert"));
			_confirm = false;
			checkAndFireSelfEvent("onInsert", null, getRecordData(line), false);
		}

		/**
		 * Dispatches on the line's current mode; a line in "show" mode, or a processor already in
		 * error, yields null and changes nothing.
		 */
		public Object ok(int line) throws ExecuteException {
			Processor processor = ExecutorUtil.getProcessor();
			if (processor.isError())
				return null;

			if ("update".equals(getEditMode(line))) {
				if (((EditableListWidget) getWidget()).isConfirm() && !_confirm) {
					_confirm = true;
					return null;
				}

				Object data = null;
				try {
					data = getRecordData(line);
					// The before handler's result decides the commit: null or false stops it, a
					// String becomes the error message, and any other object replaces the data
					// passed on.
					if (checkSelfEvent("beforeUpdate", false)) {
						Object result = fireSelfEvent("beforeUpdate", null,
								data, false);
						if (result == null) {
							_confirm = false;
							return null;
						} else if (result instanceof Boolean) {
							if (!((Boolean) result).booleanValue()) {
								_confirm = false;
								return null;
							}
						} else if (result instanceof String) {
							_confirm = false;
							setError(result.toString());
							return null;
						} else {
							data = result;
						}
					}
					// A doUpdate handler, when present, takes the place of the data source update;
					// the row is then reread, and the commit stops if the handler left an error.
					if (!checkAndFireSelfEvent("doUpdate", null, data, false)) {
						data = updateData(data);
					} else {
						if (processor.isError()) {
							_confirm = false;
							return null;
						}
						data = getRecordData(line);
					}
				} catch (ExecuteException e) {
					_confirm = false;
					try {
						DbContextUtil.get().rollback();
					} catch (DbException e2) {
						// do nothing
					}
					if (processor.getStatus().checkAndFireSelfEvent("onError",
							null, e, true)) {
						return null;
					} else {
						throw e;
					}
				}

				// Resetting rows and fetching again goes through setRecordData, which rebuilds
				// every edit mode as "show" and ends edit mode.
				initRows();
				setRecordData(fetchData());
				updateScroller();
				_confirm = false;

				// afterChange fires only when no afterUpdate handler exists.
				if (!checkAndFireSelfEvent("afterUpdate", null, data, false)) {
					checkAndFireSelfEvent("afterChange", null, data, false);
				}

				return data;
			} else if ("delete".equals(getEditMode(line))) {
				Object data = null;
				try {
					data = getRecordData(line);
					if (checkSelfEvent("beforeDelete", false)) {
						Object result = fireSelfEvent("beforeDelete", null,
								data, false);
						if (result == null) {
							_confirm = false;
							return null;
						} else if (result instanceof Boolean) {
							if (!((Boolean) result).booleanValue()) {
								_confirm = false;
								return null;
							}
						} else if (result instanceof String) {
							_confirm = false;
							setError(result.toString());
							return null;
						} else {
							data = result;
						}
					}
					if (!checkAndFireSelfEvent("doDelete", null, data, false)) {
						data = deleteData(data);
					} else {
						if (processor.isError()) {
							_confirm = false;
							return null;
						}
					}
				} catch (ExecuteException e) {
					try {
						DbContextUtil.get().rollback();
					} catch (DbException e2) {
						// do nothing
					}
					if (processor.getStatus().checkAndFireSelfEvent("onError",
							null, e, true)) {
						return null;
					} else {
						throw e;
					}
				}

				initRows();
				// Keeps the page within range after rows disappear: the last page is (maxRow - 1)
				// / rows + 1. With 10 rows per page, maxRow dropping from 21 to 20 moves page 3 to
				// 2; with maxRow 0 Java's truncating division gives page 1.
				if (getPage() >= (getMaxRow() - 1) / getRows() + 1)
					setPage((getMaxRow() - 1) / getRows() + 1);
				setRecordData(fetchData());
				updateScroller();
				_confirm = false;

				if (!checkAndFireSelfEvent("afterDelete", null, data, false)) {
					checkAndFireSelfEvent("afterChange", null, data, false);
				}

				return data;
			} else if ("insert".equals(getEditMode(line))) {
				if (((EditableListWidget) getWidget()).isConfirm() && !_confirm) {
					_confirm = true;
					return null;
				}

				Object data = null;
				try {
					data = getRecordData(line);
					if (checkSelfEvent("beforeInsert", false)) {
						Object result = fireSelfEvent("beforeInsert", null,
								data, false);
						if (result == null) {
							_confirm = false;
							return null;
						} else if (result instanceof Boolean) {
							if (!((Boolean) result).booleanValue()) {
								_confirm = false;
								return null;
							}
						} else if (result instanceof String) {
							_confirm = false;
							setError(result.toString());
							return null;
						} else {
							data = result;
						}
					}
					// Defaults are merged only for inserts, after beforeInsert has had a chance to
					// replace the data.
					if (getDefault() != null) {
						addDefault(data, getDefault());
					}
					if (!checkAndFireSelfEvent("doInsert", null, data, false)) {
						data = insertData(data);
					} else {
						if (processor.isError()) {
							_confirm = false;
							return null;
						}
						data = getRecordData(line);
					}
				} catch (ExecuteException e) {
					_confirm = false;
					try {
						DbContextUtil.get().rollback();
					} catch (DbException e2) {
						// do nothing
					}
					if (processor.getStatus().checkAndFireSelfEvent("onError",
							null, e, true)) {
						return null;
					} else {
						throw e;
					}
				}

				initRows();
				setRecordData(fetchData());
				updateScroller();
				_confirm = false;

				if (!checkAndFireSelfEvent("afterInsert", null, data, false)) {
					checkAndFireSelfEvent("afterChange", null, data, false);
				}

				return data;
			}

			return null;
		}

		/**
		 * The original mode and row are captured first because the refetch and setRecordData reset
		 * all modes to "show" and replace the rows. A specific cancel handler stops the sequence;
		 * otherwise afterCancel fires, and afterChange only when afterCancel is absent.
		 */
		public void cancel(int line) throws ExecuteException {
			ExecutorUtil.getProcessor();
			String orgEditMode = getEditMode(line);
			Object orgData = getRecordData(line);
			Object data = fetchData();
			setEditMode(line, ("show"));
			setRecordData(data);
			clearError();

			if ("update".equals(orgEditMode)) {
				data = getRecordData(line);
				if (checkAndFireSelfEvent("afterCancelUpdate", null, data,
						false))
					return;
			}
			if ("delete".equals(orgEditMode)) {
				data = getRecordData(line);
				if (checkAndFireSelfEvent("afterCancelDelete", null, data,
						false))
					return;
			}
			if ("insert".equals(orgEditMode)) {
				// For a cancelled insert, the files uploaded into the unsaved row are removed,
				// since no record will refer to them.
				data = orgData;
				List list = getRecordStatus().getFileFields();
				if (list.size() != 0) {
					for (Iterator iterator = list.iterator(); iterator
							.hasNext();) {
						FieldWidget.Status status = (FieldWidget.Status) iterator
								.next();
						if (data instanceof Map) {
							Object fieldData = ((Map) data).get(status
									.getWidget().getName());
							if (fieldData != null) {
								String uploadFile = fieldData.toString();
								String uploadBaseDirectory = WebUtil
										.getWebApplication().getWebDefault()
										.getUploadBaseDirectory();
								uploadFile = uploadBaseDirectory + uploadFile;
								uploadFile = uploadFile.replace('\\',
										File.separatorChar);
								uploadFile = uploadFile.replace('/',
										File.separatorChar);
								File file = new File(uploadFile);
								if (isInsideDirectory(file, uploadBaseDirectory)) {
									file.delete();
									File dir = file.getParentFile();
									dir.delete();
								}
							}
						}
					}

				}
				data = getRecordData(line);
				if (checkAndFireSelfEvent("afterCancelInsert", null, data,
						false))
					return;
			}

			data = getRecordData(line);
			if (!checkAndFireSelfEvent("afterCancel", null, data, false)) {
				checkAndFireSelfEvent("afterChange", null, data, false);
			}
		}

		/**
		 * Canonical paths resolve ".." and symbolic links before comparing, and a null or empty
		 * base means the current directory. Starting at the file's parent, every ancestor is
		 * compared with the base, so a stored value such as "../x.txt" that resolves outside the
		 * base returns false; an IOException also returns false.
		 */
		private boolean isInsideDirectory(File file, String baseDirectory) {
			try {
				String base = (baseDirectory == null) ? "" : baseDirectory;
				base = base.replace('\\', File.separatorChar).replace('/',
						File.separatorChar);
				File baseDir = new File(base.length() == 0 ? "." : base)
						.getCanonicalFile();
				for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f
						.getParentFile()) {
					if (f.equals(baseDir))
						return true;
				}
				return false;
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Both setRecordData overloads rebuild the edit-mode list, so replacing data always drops
		 * every pending edit.
		 */
		public void setRecordData(Object data) throws ExecuteException {
			super.setRecordData(data);
			createEditModeList();
		}

		public void setRecordData(int line, Object data)
				throws ExecuteException {
			super.setRecordData(line, data);
			createEditModeList();
		}

		/**
		 * With no data, an empty DbList is installed and, if the insert command exists, the
		 * created rows are added with one "show" mode. With a List, each row gets "show", and an
		 * insert command appends one blank row from createData, or an empty Hash when it returns
		 * null. Example: three records plus insert give four modes.
		 */
		public void createEditModeList() throws ExecuteException {
			ExecutorUtil.getProcessor();
			Object data = getRecordData();
			if (data == null) {
				_editModeList.clear();
				data = new DbList();
				super.setRecordData(data);
				if (getRecordStatus().hasCommand("insert")) {
					((List) data).addAll((List) createData());
					_editModeList.add("show");
				}
			} else if (data instanceof List) {
				int lines = ((List) data).size();
				_editModeList.clear();
				for (int i = 0; i < lines; i++) {
					_editModeList.add("show");
				}
				if (getRecordStatus().hasCommand("insert")) {
					Object newData = createData();
					if (newData instanceof List)
						((List) data).addAll((List) newData);
					else if (newData != null)
						((List) data).add(newData);
					else
						((List) data).add(new Hash());
					_editModeList.add("show");
				}
			}
		}

		public List getEditModeList() {
			return _editModeList;
		}

		public void setEditModeList(List list) {
			_editModeList = list;
		}

		/**
		 * Throws for a line outside the list, unlike setEditMode, which ignores such a line.
		 */
		public String getEditMode(int i) {
			return (String) _editModeList.get(i);
		}

		public void setEditMode(int i, String string) {
			if (_editModeList.size() > i)
				_editModeList.set(i, string);
		}

		public void removeEditMode(int i) {
			_editModeList.remove(i);
		}

		/**
		 * Counts only update and insert rows as editing; a pending delete does not make this true.
		 */
		public boolean isEdit() {
			Object data = getRecordData();
			if (data == null)
				return false;

			int lines = ((List) data).size();
			for (int i = 0; i < lines; i++) {
				if ("update".equals(getEditMode(i)))
					return true;
				if ("insert".equals(getEditMode(i)))
					return true;
			}
			return false;
		}

	}
}
