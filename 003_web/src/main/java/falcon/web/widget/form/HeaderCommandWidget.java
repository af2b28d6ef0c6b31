/*
 * Builds a command widget for a header, with the factory turning the tag's command name into the
 * "command" attribute. For the "data" command it disables ajax and lock, and moves any "file"
 * attribute into a field instead of passing it on. The attribute map passed in is modified in
 * place.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.web.Statefull;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class HeaderCommandWidget extends CommandWidget {

	private String _file;

	public static Widget factory(String command, Map attributes,
			List children) throws ExecuteException {
		HeaderCommandWidget self = new HeaderCommandWidget();
		attributes.put("command", command);
		if ("data".equals(command)) {
			attributes.put("ajax", Boolean.valueOf(false));
			attributes.put("lock", Boolean.valueOf(false));
			// The file value is kept in _file and removed from the map, so init never sees it as
			// an ordinary attribute.
			if (attributes.get("file") != null) {
				self.setFile(attributes.get("file").toString());
				attributes.remove("file");
			}
		}
		self.init("command", command, attributes, children);
		return self;
	}

	public class Status extends CommandWidget.Status {

		public void init(Widget widget, Statefull.Status parent)
				throws ExecuteException {
			super.init(widget, parent);
		}
	}

	public String getFile() {
		return _file;
	}

	public void setFile(String file) {
		this._file = file;
	}
}
