/*
 * Adds record editing to a scrollable form: an update, delete or insert command switches the
 * per-session Status into an edit mode, and a later ok or cancel commits or drops the change
 * through the widget's data source. process() takes the "#update", "#delete", "#insert", "#ok" and
 * "#cancel" commands from the current Processor and forwards them to the form status it holds.
 * Status keeps the edit mode, which drives the command buttons shown by updateEditor() and the
 * branch ok() and cancel() take. ok() fires handlers in the order before, do, after, then
 * afterChange. Any ExecuteException rolls back the DB context and goes to an onError handler.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Statefull;
import falcon.web.WebUtil;
import falcon.web.Widget;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Editable Form Widget allows edit and save through datasource
 */
public class EditableFormWidget extends ScrollableFormWidget {

    /**
     * Read from the boolean "confirm" attribute in init(). When set, ok() on an update or insert
     * needs two calls: the first shows the record read-only and the second writes it.
     */
    private boolean _confirm;

    public EditableFormWidget() {
    }

    /**
     * Builds the widget for a tag and initializes it right away, so the instance is ready to use
     * once returned.
     */
    public static Widget factory(String tag, Map atts, List innerTag)
            throws ExecuteException {
        EditableFormWidget form = new EditableFormWidget();
        form.init(tag, atts, innerTag);
        return form;
    }

    public void init(String tag, Map atts, List innerTag)
            throws ExecuteException {

        super.init(tag, atts, innerTag);

        // Runs after super.init so the base form is set up first. The flag lives on the widget and
        // is shared by every Status created for it.
        setConfirm(AttributeUtil.toboolean(atts, "confirm"));

    }

    /**
     * Handles the five edit commands itself and passes every other command to the scrollable form.
     * Each handled command marks the request as processed, makes the form status the AJAX target
     * and sets processEvent after the action. Only "#ok" returns a value, the saved data; the
     * others return null.
     */
    public Object process(Object in) throws ExecuteException {

        // The command and the form status come from the Processor of the current request. That
        // form status must be an EditableFormWidget.Status or the cast throws ClassCastException.
        Processor processor = ExecutorUtil.getProcessor();
        try {
            if ("#update".equals(processor.getCommand())) {
                processor.setProcessed(true);
                processor.setAjaxForm(processor.getFormStatus());
                ((EditableFormWidget.Status) processor.getFormStatus())
                        .update();
                processor.setProcessEvent(true);
                return null;
            } else if ("#delete".equals(processor.getCommand())) {
                processor.setProcessed(true);
                processor.setAjaxForm(processor.getFormStatus());
                ((EditableFormWidget.Status) processor.getFormStatus())
                        .delete();
                processor.setProcessEvent(true);
                return null;
            } else if ("#insert".equals(processor.getCommand())) {
                processor.setProcessed(true);
                processor.setAjaxForm(processor.getFormStatus());
                ((EditableFormWidget.Status) processor.getFormStatus())
                        .insert();
                processor.setProcessEvent(true);
                return null;
            } else if ("#ok".equals(processor.getCommand())) {
                processor.setProcessed(true);
                processor.setAjaxForm(processor.getFormStatus());
                // ok() returns null when it stops early, for example when it is waiting for
                // confirmation, a before handler vetoes, or an error is already set.
                Object out = ((EditableFormWidget.Status) processor
                        .getFormStatus()).ok();
                processor.setProcessEvent(true);
                return out;
            } else if ("#cancel".equals(processor.getCommand())) {
                processor.setProcessed(true);
                processor.setAjaxForm(processor.getFormStatus());
                ((EditableFormWidget.Status) processor.getFormStatus())
                        .cancel();
                processor.setProcessEvent(true);
                return null;
            } else {
                return super.process(in);
            }
        } catch (ExecuteException e) {
            // Rolls back the current DB context before error handling so no partial write stays. A
            // DbException from the rollback is swallowed so the original ExecuteException is the
            // one reported.
            try {
                DbContextUtil.get().rollback();
            } catch (DbException e2) {
                // no log
            }
            // If an onError handler on the processor status takes the error, the request ends with
            // null. If none does, the original exception is rethrown.
            if (!processor.getStatus().checkAndFireSelfEvent("onError", null,
                    e, true)) {
                throw e;
            } else {
                return null;
            }
        }
    }

    /**
     * Per-session state of the form. It holds the edit mode ("show", "update", "delete" or
     * "insert") and the confirmation step, and it runs the actions that move between those modes.
     */
    public class Status extends ScrollableFormWidget.Status {

        /**
         * Starts in "show", so a new status shows data with only insert and, when a record exists,
         * update and delete enabled.
         */
        private String _editMode = "show";
        /**
         * Records that the first ok of a confirmed update or insert has happened. update(),
         * delete() and insert() reset it, and every exit path of ok() except a delete failure
         * resets it too, so a new edit always asks again.
         */
        private boolean _confirm;

        public void init(Widget widget, Statefull.Status parent)
                throws ExecuteException {
            super.init(widget, parent);

            if (widget instanceof EditableFormWidget) {
                EditableFormWidget form = (EditableFormWidget) widget;
            }

        }

        /**
         * Refreshes the command buttons after loading data, because update and delete depend on
         * whether a record is now present.
         */
        public void initData(Object data) throws ExecuteException {
            super.initData(data);
            updateEditor();
        }

        /**
         * Chooses the starting record by precedence: data, then record, then page "first", then
         * page "update", then no page. Whatever is chosen, mode, when not null, is run through
         * callMode. The command buttons are refreshed at the end.
         */
        public void initWidget(String mode, Object page, Object data,
                Object record) throws ExecuteException {

            Processor processor = ExecutorUtil.getProcessor();

            // With data and a mode, callMode runs first and setRecordData runs after it. That way,
            // with mode "insert", the record created by insert() is replaced by the given data and
            // not the other way round.
            if (data != null) {
                // if there is data, we know what to do...
                if (mode != null) {
                    // please do this action
                    callMode(mode);
                    // Example: mode "update" with a data map puts the form into update mode and
                    // shows that map as the record being edited.
                    setRecordData(data);
                } else {
                    // otherwise show
                    setData(data);
                    // Without a page the record mode is forced to "show". With a page the record
                    // mode set by setData is kept.
                    if (page == null) {
                        setRecordMode("show");
                    }
                }

            } else if (record != null) {
                if (mode != null) {
                    // please do this action
                    callMode(mode);
                    setRecordData(record);
                } else {
                    // otherwise show
                    setData(record);
                    if (page == null)
                        setRecordMode("show");
                }

            } else if ("first".equals(page)) {
                // fetch the first data
                if (!"insert".equals(mode)) {
                    // Insert builds its own new record, so fetching the first row would only be
                    // overwritten.
                    first(false);
                }
                if (mode != null) {
                    // please do this action
                    callMode(mode);
                }
            } else if ("update".equals(page)) {
                // Reloads the data through the scrollable form's updateData() with no argument,
                // which is not the one-argument updateData below that writes to the data source.
                super.updateData();
                if (mode != null) {
                    callMode(mode);
                }
            } else {
                if (mode != null) {
                    callMode(mode);
                }
            }

            // Runs on every path so the buttons match the edit mode and record that were just set.
            updateEditor();
        }

        /**
         * Maps a mode name to its action. Null does nothing. "show" resets both modes without
         * firing any event.
         */
        public void callMode(String mode) throws ExecuteException {
            if (mode != null) {
                if ("update".equals(mode)) {
                    update();
                } else if ("delete".equals(mode)) {
                    delete();
                } else if ("insert".equals(mode)) {
                    insert();
                } else if ("show".equals(mode)) {
                    // nothing happen, just to show data
                    setRecordMode("show");
                    setEditMode("show");
                } else {
                    // An unknown mode, for example "edit", is not ignored. It throws with the mode
                    // text and code 7017.
                    throw new ExecuteException(mode, 7017);
                }
            }
        }

        /**
         * Asks the widget's data source for a new record for this status. When the widget is not a
         * ScrollableFormWidget it returns null, so insert() then edits a null record.
         */
        public Object createData() throws ExecuteException {
            if (getWidget() instanceof ScrollableFormWidget) {
                return ((ScrollableFormWidget) getWidget()).getDataSource()
                        .create(this);
            } else {
                return null;
            }
        }

        /**
         * Writes the record through the data source and returns what it gives back. ok() uses that
         * value as the saved data, so the data source can hand back a changed record.
         */
        public Object updateData(Object data) throws ExecuteException {
            if (getWidget() instanceof ScrollableFormWidget) {
                return ((ScrollableFormWidget) getWidget()).getDataSource()
                        .update(data, this);
            } else {
                return null;
            }
        }

        /**
         * Compares canonical paths, so "." and ".." segments and links are resolved before the
         * prefix test. A path that cannot be resolved counts as outside, and callers then leave
         * the file alone.
         */
        private boolean isInsideUploadBase(String uploadBaseDirectory,
                File file) {
            try {
                String base = new File(uploadBaseDirectory == null ? ""
                        : uploadBaseDirectory).getCanonicalPath();
                // Adding the separator makes the prefix test match whole directory names. With
                // base "/up", a file "/upload2/x" fails the test because "/upload2/x" does not
                // start with "/up/".
                if (!base.endsWith(File.separator)) {
                    base = base + File.separator;
                }
                return file.getCanonicalPath().startsWith(base);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Deletes the record first and removes uploaded files only afterwards. If the data source
         * throws, no file is touched and the exception reaches ok(), which rolls back.
         */
        public Object deleteData(Object data) throws ExecuteException {
            if (getWidget() instanceof ScrollableFormWidget) {

                Object result = ((ScrollableFormWidget) getWidget()).getDataSource()
                        .delete(data, this);

                // remove the uploaded files of file input fields
                List list = this.getRecordStatus().getFileFields();
                // Uploaded files of every file field are removed after the data source delete
                // succeeds. Only Map records are handled, and fields with a null value are skipped.
                if (list.size() != 0) {
                    Iterator iterator = list.iterator();
                    FieldWidget.Status status;
                    while (iterator.hasNext()) {
                        status = (FieldWidget.Status) iterator.next();

                        // Only the record passed in is read. When it is not a Map, no file is
                        // removed for any field.
                        if (data instanceof Map) {
                            Object fieldData = ((Map) data).get(status
                                    .getWidget().getName());
                            String uploadFile;
                            if (fieldData != null) {
                                uploadFile = fieldData.toString();

                                String uploadBaseDirectory = WebUtil
                                        .getWebApplication().getWebDefault()
                                        .getUploadBaseDirectory();

                                // The stored field value is joined to the base by plain
                                // concatenation. Example: base "/up/" and value "a\b.png" give
                                // "/up/a\b.png", which the two replace calls then turn into
                                // "/up/a/b.png" on a platform using '/'.
                                uploadFile = uploadBaseDirectory + uploadFile;

                                uploadFile = uploadFile.replace('\\',
                                        File.separatorChar);
                                uploadFile = uploadFile.replace('/',
                                        File.separatorChar);

                                File file = new File(uploadFile);

                                // The file and its folder are deleted only when the resolved path
                                // lies under the upload base. A value such as "../x" resolves
                                // outside the base and is skipped.
                                if (isInsideUploadBase(uploadBaseDirectory,
                                        file)) {
                                    // first delete file ;
                                    file.delete();
                                    // The parent folder goes after the file. File.delete() on a
                                    // directory succeeds only when it is empty, so a folder still
                                    // holding other uploads stays. The boolean results of both
                                    // deletes are ignored.
                                    File dir = file.getParentFile();
                                    // then delete directory
                                    dir.delete();
                                }
                            }
                        }
                    }
                }

                // Returns the data source's result, not the record passed in, so ok() passes that
                // result to the afterDelete and afterChange handlers.
                return result;
            } else {
                return null;
            }
        }

        /**
         * Merges default values into a record or a list of records. Keys in the defaults overwrite
         * keys already in the record, because putAll replaces existing entries.
         */
        public void addDefault(Object data, Object defaultData) {

            // A list of defaults counts as its first element. Example: data is a Map and
            // defaultData is [m], so the recursive call merges m into the data. On return, the Map
            // branch below skips, since defaultData is still the list. An empty list throws
            // IndexOutOfBoundsException.
            if (defaultData instanceof List) {
                addDefault(data, ((List) defaultData).get(0));
            }

            // Each element of a data list gets the same defaults. Nested lists are walked
            // recursively, and non-Map elements are left unchanged.
            if (data instanceof List) {

                Iterator iterator = ((List) data).iterator();
                while (iterator.hasNext()) {
                    Object obj = iterator.next();
                    addDefault(obj, defaultData);
                }

            } else if (data instanceof Map && defaultData instanceof Map) {
                ((Map) data).putAll((Map) defaultData);
            }

        }

        /**
         * Inserts through the data source and returns its result, which ok() then uses to find the
         * stored record again by key.
         */
        public Object insertData(Object data) throws ExecuteException {
            if (getWidget() instanceof ScrollableFormWidget) {
                return ((ScrollableFormWidget) getWidget()).getDataSource()
                        .insert(data, this);
            } else {
                return null;
            }
        }

        /**
         * Sets which command buttons are hidden for the current edit mode. Update, delete and
         * insert all hide the three action buttons and show only ok and cancel, so one edit cannot
         * start while another is open. An unknown mode leaves the buttons as they are.
         */
        public void updateEditor() throws ExecuteException {
            if ("update".equals(_editMode)) {
                getCommandBoxListStatus().setHide("update", true);
                getCommandBoxListStatus().setHide("delete", true);
                getCommandBoxListStatus().setHide("insert", true);
                getCommandBoxListStatus().setHide("ok", false);
                getCommandBoxListStatus().setHide("cancel", false);
            } else if ("delete".equals(_editMode)) {
                getCommandBoxListStatus().setHide("update", true);
                getCommandBoxListStatus().setHide("delete", true);
                getCommandBoxListStatus().setHide("insert", true);
                getCommandBoxListStatus().setHide("ok", false);
                getCommandBoxListStatus().setHide("cancel", false);
            } else if ("insert".equals(_editMode)) {
                getCommandBoxListStatus().setHide("update", true);
                getCommandBoxListStatus().setHide("delete", true);
                getCommandBoxListStatus().setHide("insert", true);
                getCommandBoxListStatus().setHide("ok", false);
                getCommandBoxListStatus().setHide("cancel", false);
            } else if ("show".equals(_editMode)) {

                // In show mode update and delete are offered only when a record is loaded. Insert
                // is always offered.
                if (getRecordData() == null) {// if there is no data
                    getCommandBoxListStatus().setHide("update", true);
                    getCommandBoxListStatus().setHide("delete", true);
                } else {
                    getCommandBoxListStatus().setHide("update", false);
                    getCommandBoxListStatus().setHide("delete", false);
                }

                getCommandBoxListStatus().setHide("insert", false);
                getCommandBoxListStatus().setHide("ok", true);
                getCommandBoxListStatus().setHide("cancel", true);
            }

            // Runs for every edit mode, including ones that change no button.
            updateFiledDepth();
        }

        /**
         * Opens the current record for editing. Nothing is written until ok(), and cancel()
         * reloads the record to drop the edits.
         */
        public void update() throws ExecuteException {
            Processor processor = ExecutorUtil.getProcessor();

            setRecordMode("edit");
            setEditMode("update");
            updateEditor();
            // Cleared so a confirmation started earlier cannot skip the confirmation step of this
            // new edit.
            _confirm = false;
            // if need to confirm, need to clean this false;

            checkAndFireSelfEvent("onUpdate", null, getRecordData(), false);
        }

        public void delete() throws ExecuteException {
            Processor processor = ExecutorUtil.getProcessor();

            // The record stays read-only while it waits for ok or cancel, because a delete changes
            // no fields.
            setRecordMode("show");
            setEditMode("delete");
            updateEditor();
            _confirm = false;
            // if need to confirm, need to clean this false;
            checkAndFireSelfEvent("onDelete", null, getRecordData(), false);
        }

        /**
         * Starts a new record taken from the data source. It is saved only by ok(), and cancel()
         * drops it and deletes the files uploaded for it.
         */
        public void insert() throws ExecuteException {
            Processor processor = ExecutorUtil.getProcessor();

            // need to create a new record first
            setRecordData(createData());
            // The record data is set before the modes, so "onInsert" handlers see the newly
            // created record.
            setRecordMode("edit");
            setEditMode("insert");
            updateEditor();
            _confirm = false;
            // if need to confirm, need to clean this false;
            checkAndFireSelfEvent("onInsert", null, getRecordData(), false);
        }

        /**
         * Commits the open edit according to _editMode and returns the saved data. It returns null
         * when an error is already set, when a step stops early, or when the mode is "show". Each
         * branch runs beforeX, then doX or the data source, then reloads, and fires afterX or, if
         * that is not handled, afterChange.
         */
        public Object ok() throws ExecuteException {

            Processor processor = ExecutorUtil.getProcessor();
            // An error set earlier in this request blocks the commit, and the form stays in its
            // current edit mode.
            if (processor.isError())
                return null;

            if ("update".equals(_editMode)) {
                // Two-step confirmation. The first ok sets _confirm and shows the record
                // read-only. The second ok finds _confirm set and goes on to the write.
                if (((EditableFormWidget) getWidget()).isConfirm()) {
                    if (_confirm) {
                        // now need to real update.
                    } else {
                        _confirm = true;
                        setRecordMode("show");
                        return null;
                    }
                }
                Object data = null;
                try {
                    data = getRecordData();
                    // Result of the beforeUpdate handler: null or Boolean.FALSE returns to
                    // editing; a String becomes the error message shown; Boolean.TRUE goes on with
                    // the data unchanged; any other object replaces the data to be saved.
                    if (checkSelfEvent("beforeUpdate", false)) {
                        Object result = this.fireSelfEvent("beforeUpdate",
                                null, data, false);

                        if (result == null) {
                            _confirm = false;
                            setRecordMode("edit");
                            return null;
                        } else if (result instanceof Boolean) {
                            if (!((Boolean) result).booleanValue()) {
                                _confirm = false;
                                setRecordMode("edit");
                                return null;
                            }
                        } else if (result instanceof String) {
                            _confirm = false;
                            setRecordMode("edit");
                            setError(result.toString());
                            return null;

                        } else {
                            data = (Object) result;
                        }
                    }

                    // When a doUpdate handler runs, the data source is skipped. If that handler
                    // set an error the form goes back to editing; if not, the record held by the
                    // status is taken as the saved data.
                    if (!checkAndFireSelfEvent("doUpdate", null, data, false)) {
                        data = updateData(data);// data may be changed
                    } else {
                        if (processor.isError()) {
                            _confirm = false;
                            setRecordMode("edit");
                            return null;
                        } else {
                            data = getRecordData();
                        }
                    }
                } catch (ExecuteException e) {
                    _confirm = false;
                    setRecordMode("edit");

                    try {
                        DbContextUtil.get().rollback();
                    } catch (DbException e2) {
                        // no log need
                    }
                    if (!processor.getStatus().checkAndFireSelfEvent("onError",
                            null, e, true)) {
                        throw e;
                    } else {
                        return null;
                    }
                }

                // On success the rows are rebuilt and the record is read again by key. The form
                // then shows what was stored, including values the data source set.
                initRows();
                setRecordData(findByKey(data));
                clearError();
                updateScroller();
                setRecordMode("show");
                setEditMode("show");
                _confirm = false;
                updateEditor();

                // afterChange fires only when no afterUpdate handler ran, so at most one of the
                // two fires.
                if (!checkAndFireSelfEvent("afterUpdate", null, data, false)) {
                    checkAndFireSelfEvent("afterChange", null, data, false);
                }

                return data;

            } else if ("delete".equals(_editMode)) {
                // Delete has no confirmation step here. The read-only record shown by delete()
                // plays that role, and ok() deletes at once.
                Object data = null;
                try {
                    data = getRecordData();
                    if (checkSelfEvent("beforeDelete", false)) {
                        Object result = this.fireSelfEvent("beforeDelete",
                                null, data, false);

                        if (result == null) {
                            _confirm = false;
                            setRecordMode("edit");
                            return null;
                        } else if (result instanceof Boolean) {
                            if (!((Boolean) result).booleanValue()) {
                                _confirm = false;
                                setRecordMode("edit");
                                return null;
                            }
                        } else if (result instanceof String) {
                            _confirm = false;
                            setRecordMode("edit");
                            setError(result.toString());
                            return null;

                        } else {
                            data = (Object) result;
                        }
                    }

                    // When a doDelete handler runs, deleteData is skipped, so the uploaded files
                    // are not removed either.
                    if (!checkAndFireSelfEvent("doDelete", null, data, false)) {
                        data = deleteData(data);// data may be changed
                    } else {
                        if (processor.isError()) {
                            _confirm = false;
                            setRecordMode("edit");
                            return null;
                        } else {
                            data = getRecordData();
                        }
                    }
                } catch (ExecuteException e) {
                    // Unlike the other branches this catch leaves _confirm and the record mode as
                    // they are. It only rolls back and offers the error to onError.
                    try {
                        DbContextUtil.get().rollback();
                    } catch (DbException e2) {
                        // no log need
                    }
                    if (!processor.getStatus().checkAndFireSelfEvent("onError",
                            null, e, true)) {
                        throw e;
                    } else {
                        return null;
                    }
                }

                initRows();
                // Moves the page back when the delete removed its last row. Example: getMaxRow()
                // 20 and getRows() 10 give (19)/10+1 = 2, so pages 2 and above become 2. With
                // getMaxRow() 0, (-1)/10 truncates to 0 and the page becomes 1. getRows() must not
                // be zero.
                if (getPage() >= (getMaxRow() - 1) / getRows() + 1) {
                    setPage((getMaxRow() - 1) / getRows() + 1);
                }

                // Fetches the current page again, since the deleted record cannot be found by key
                // any more.
                setRecordData(fetchData());

                clearError();
                updateScroller();
                setRecordMode("show");
                setEditMode("show");
                _confirm = false;
                updateEditor();

                if (!checkAndFireSelfEvent("afterDelete", null, data, false)) {
                    checkAndFireSelfEvent("afterChange", null, data, false);
                }
                return data;
            } else if ("insert".equals(_editMode)) {
                // Same two-step confirmation as update, based on the widget's confirm flag.
                if (((EditableFormWidget) getWidget()).isConfirm()) {
                    if (_confirm) {
                        // now need to real update.
                    } else {
                        _confirm = true;
                        setRecordMode("show");
                        return null;
                    }
                }
                Object data = null;
                try {
                    data = getRecordData();
                    if (checkSelfEvent("beforeInsert", false)) {
                        Object result = this.fireSelfEvent("beforeInsert",
                                null, data, false);

                        if (result == null) {
                            _confirm = false;
                            setRecordMode("edit");
                            return null;
                        } else if (result instanceof Boolean) {
                            if (!((Boolean) result).booleanValue()) {
                                _confirm = false;
                                setRecordMode("edit");
                                return null;
                            }
                        } else if (result instanceof String) {
                            _confirm = false;
                            setRecordMode("edit");
                            setError(result.toString());
                            return null;

                        } else {
                            data = (Object) result;
                        }
                    }

                    // Defaults are merged after beforeInsert, so they also apply to a record
                    // returned by that handler. Because this runs before doInsert, handlers and
                    // the data source see the merged values.
                    if (getDefault() != null) {
                        addDefault(data, getDefault());
                    }

                    if (!checkAndFireSelfEvent("doInsert", null, data, false)) {
                        data = insertData(data);// data may be changed
                    } else {
                        if (processor.isError()) {
                            _confirm = false;
                            setRecordMode("edit");
                            return null;
                        } else {
                            data = getRecordData();
                        }
                    }
                } catch (ExecuteException e) {
                    _confirm = false;
                    setRecordMode("edit");

                    try {
                        DbContextUtil.get().rollback();
                    } catch (DbException e2) {
                        // no log need
                    }
                    if (!processor.getStatus().checkAndFireSelfEvent("onError",
                            null, e, true)) {
                        throw e;
                    } else {
                        return null;
                    }
                }

                // findByKey uses the data returned by the insert, so keys made by the data source
                // are found.
                initRows();
                setRecordData(findByKey(data));

                clearError();
                updateScroller();
                setRecordMode("show");
                setEditMode("show");
                _confirm = false;
                updateEditor();

                if (!checkAndFireSelfEvent("afterInsert", null, data, false)) {
                    checkAndFireSelfEvent("afterChange", null, data, false);
                }
                return data;
            }
            return null;
        }

        /**
         * Drops the open edit and returns to show mode. After the edit-specific handling it fires
         * one of afterCancelUpdate, afterCancelDelete or afterCancelInsert; when that handler
         * runs, the method ends. Otherwise afterCancel, or afterChange when afterCancel is not
         * handled, fires.
         */
        public void cancel() throws ExecuteException {
            Processor processor = ExecutorUtil.getProcessor();
            // The mode is captured before setEditMode("show") resets it, because the branches
            // below depend on what was being edited.
            String orgEditMode = _editMode;
            Object data = null;
            setRecordMode("show");
            setEditMode("show");
            clearError();
            updateEditor();

            if ("update".equals(orgEditMode)) {
                // Fetches the record again from the data source to throw away the fields changed
                // while editing.
                data = fetchData();
                setRecordData(data);
                data = getRecordData();

                if (checkAndFireSelfEvent("afterCancelUpdate", null, data,
                        false)) {
                    return;// all done over
                }

            }
            // A cancelled delete changed nothing, so the current record is only passed to the
            // handler.
            if ("delete".equals(orgEditMode)) {
                data = getRecordData();
                if (checkAndFireSelfEvent("afterCancelDelete", null, data,
                        false)) {
                    return;// all done over
                }

            }
            if ("insert".equals(orgEditMode)) {
                // delete the uploaded files that were not saved
                data = getRecordData();
                // The new record was never saved, so its uploaded files are removed here. The same
                // upload-base check as deleteData decides what may be deleted.
                List list = this.getRecordStatus().getFileFields();
                if (list.size() != 0) {
                    Iterator iterator = list.iterator();
                    FieldWidget.Status status;
                    while (iterator.hasNext()) {
                        status = (FieldWidget.Status) iterator.next();

                        if (data instanceof Map) {
                            Object fieldData = ((Map) data).get(status
                                    .getWidget().getName());
                            String uploadFile;
                            if (fieldData != null) {
                                uploadFile = fieldData.toString();

                                String uploadBaseDirectory = WebUtil
                                        .getWebApplication().getWebDefault()
                                        .getUploadBaseDirectory();

                                uploadFile = uploadBaseDirectory + uploadFile;

                                uploadFile = uploadFile.replace('\\',
                                        File.separatorChar);
                                uploadFile = uploadFile.replace('/',
                                        File.separatorChar);

                                File file = new File(uploadFile);

                                if (isInsideUploadBase(uploadBaseDirectory,
                                        file)) {
                                    // first delete file ;
                                    file.delete();
                                    File dir = file.getParentFile();
                                    // then delete directory
                                    dir.delete();
                                }
                            }
                        }
                    }
                }

                // Runs after the file cleanup, so the handler sees the record while its files are
                // already gone.
                if (checkAndFireSelfEvent("afterCancelInsert", null, data,
                        false)) {
                    return;// all done over
                }

            }

            // Read again because the update branch may have replaced the record with fetched data.
            data = getRecordData();
            if (!checkAndFireSelfEvent("afterCancel", null, data, false)) {
                checkAndFireSelfEvent("afterChange", null, data, false);
            }
        }

        public String getEditMode() {
            return _editMode;
        }

        public void setEditMode(String editMode) {
            _editMode = editMode;
        }

        /**
         * Only update and insert count as editing. Delete keeps the record read-only and so
         * returns false.
         */
        public boolean isEdit() {
            if ("update".equals(getEditMode())) {
                return true;
            }
            if ("insert".equals(getEditMode())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reports the widget's confirm attribute, which ok() reads through getWidget() for updates and
     * inserts.
     */
    public boolean isConfirm() {
        return _confirm;
    }

    public void setConfirm(boolean confirm) {
        this._confirm = confirm;
    }

}
