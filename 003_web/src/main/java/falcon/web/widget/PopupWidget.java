/*
 * Builds a popup: a PanelWidget assembled from the same kinds of inner tags, with a default header
 * when none is given, but always using the "popup" container template. Its Status inherits
 * PanelWidget.Status unchanged, including the div wrapper and header state. Header commands and
 * unit rendering come from PanelWidget.
 */
package falcon.web.widget;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.Text;
import falcon.core.Template;
import falcon.web.Widget;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;
import falcon.web.widget.form.PanelHeaderWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PopupWidget extends PanelWidget {

	public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
		PopupWidget panel = new PopupWidget();
		// As in PanelWidget.factory, tags other than ProxyWidget, PanelHeaderWidget, Template,
		// Event and Text throw ExecuteException code 7011.
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof ProxyWidget) {
				panel.addContent((ProxyWidget) obj);
			} else if (obj instanceof PanelHeaderWidget) {
				// A later header tag replaces an earlier one.
				panel.setHeader((PanelHeaderWidget) obj);
			} else if (obj instanceof Template) {
				panel.setLocalTemplate((Template) obj);
			} else if (obj instanceof Event) {
				if (panel.getEventList() == null) {
					panel.setEventList(new EventList());
				}
				panel.getEventList().addEvent((Event) obj);
			} else if (!(obj instanceof Text)) {
				throw new ExecuteException(obj, 7011);
			}
		}
		panel.setName(AttributeUtil.toString(atts, "name"));
		if (panel.getHeader() == null) {
			panel.setHeader(panel.createHeader(tag, atts, innerTag));
		}
		// The "horizontal" attribute is not read here; the "popup" template is always used.
		panel.setTemplate("container", "popup", AttributeUtil.toString(atts, "template"));
		return panel;
	}

	public class Status extends PanelWidget.Status {

	}

}
