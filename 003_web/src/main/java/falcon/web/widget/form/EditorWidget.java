/*
 * Builds the command box whose update, delete, insert, ok and cancel commands send the #update,
 * #delete, #insert, #ok and #cancel commands that EditableListWidget.process handles. It is named
 * from the "name" attribute, or "editor" when that attribute is absent, and uses the default
 * command box template. An attribute named after a command creates an image command from its
 * value. An inner CommandWidget with the same name replaces that image command, and only commands
 * that end up non-null are added.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.Statefull;
import falcon.web.Widget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EditorWidget extends CommandBoxWidget {

	public static Widget factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		EditorWidget editor = new EditorWidget();
		if (AttributeUtil.toString(atts, "name") != null)
			editor.setName(AttributeUtil.toString(atts, "name"));
		else
			editor.setName("editor");
		editor.setTemplate("commandbox.default", null, null);
		CommandWidget update = null;
		CommandWidget delete = null;
		CommandWidget insert = null;
		CommandWidget ok = null;
		CommandWidget cancel = null;

		if (AttributeUtil.toString(atts, "update") != null)
			update = CommandWidget.createImageCommand("update", "#update",
					AttributeUtil.toString(atts, "update"));
		if (AttributeUtil.toString(atts, "delete") != null)
			delete = CommandWidget.createImageCommand("delete", "#delete",
					AttributeUtil.toString(atts, "delete"));
		if (AttributeUtil.toString(atts, "insert") != null)
			insert = CommandWidget.createImageCommand("insert", "#insert",
					AttributeUtil.toString(atts, "insert"));
		if (AttributeUtil.toString(atts, "ok") != null)
			ok = CommandWidget.createImageCommand("ok", "#ok", AttributeUtil
					.toString(atts, "ok"));
		if (AttributeUtil.toString(atts, "cancel") != null)
			cancel = CommandWidget.createImageCommand("cancel", "#cancel",
					AttributeUtil.toString(atts, "cancel"));
		// Inner tags that are not CommandWidgets, or whose names match none of the five commands,
		// are skipped.
		for (Iterator iterator = innerTag.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			if (!(obj instanceof CommandWidget))
				continue;
			CommandWidget command = (CommandWidget) obj;

			if ("update".equals(command.getName())) {
				update = command;
			} else if ("delete".equals(command.getName())) {
				delete = command;
			} else if ("insert".equals(command.getName())) {
				insert = command;
			} else if ("ok".equals(command.getName())) {
				ok = command;
			} else if ("cancel".equals(command.getName())) {
				cancel = command;
			}
		}
		if (update != null)
			editor.addWidget("update", update);
		if (delete != null)
			editor.addWidget("delete", delete);
		if (insert != null)
			editor.addWidget("insert", insert);
		if (ok != null)
			editor.addWidget("ok", ok);
		// The cancel input gets the ajax setting "force" before being added.
		if (cancel != null) {
			cancel.getInput().setAjax("force");
			editor.addWidget("cancel", cancel);
		}
		return editor;
	}

	public class Status extends CommandBoxWidget.Status {
		public Status() {
			super();
		}

		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
		}
	}
}
