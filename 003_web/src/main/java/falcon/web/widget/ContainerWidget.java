/*
 * Holds named child widgets in a Hash, and its Status builds one child status per entry each time
 * it initialises. addWidget sets this container as the child's parent and rejects a duplicate name
 * with WidgetException code 7005.
 */
package falcon.web.widget;

import falcon.ExecuteException;
import falcon.statement.Hash;
import falcon.web.Widget;
import falcon.web.WidgetException;

import java.util.Iterator;

public class ContainerWidget extends AbstractContainerWidget {

	private Hash _widget = new Hash();

	public Hash getWidget() {
		return _widget;
	}

	public Widget getWidget(String name) {
		return (Widget) _widget.get(name);
	}

	public void addWidget(String name, Widget widget) throws ExecuteException {
		if (getWidget(name) != null) {
			// A duplicate name is refused before the parent is set, so the existing child stays
			// registered.
			throw new WidgetException(name, 7005);
		}
		widget.setParent(this);
		_widget.put(name, widget);
	}

	public class Status extends AbstractContainerWidget.Status {

		public void initChildStatus() throws ExecuteException {
			// Clearing first stops a repeated init from keeping children from the previous run.
			clearChild();
			// Only a ContainerWidget has a widget Hash to copy; for any other widget the child set
			// stays empty.
			if ((getWidget() != null & getWidget() instanceof ContainerWidget)) {
				ContainerWidget widgetContainer = (ContainerWidget) getWidget();
				Hash widgetMap = widgetContainer.getWidget();
				Iterator iterator = widgetMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj instanceof String) {
						String childName = (String) obj;
						Widget widget = (Widget) widgetMap.get(childName);
						// Each child status gets this container's Status as its parent.
						setWidget(childName, widget, this);
					}
				}
			}
		}

	}

}
