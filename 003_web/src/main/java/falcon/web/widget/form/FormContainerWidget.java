/*
 * Form container that adds no behaviour to ReferenceContainerWidget; its Status only passes init
 * through to the parent status.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.ReferenceContainerWidget;

public class FormContainerWidget extends ReferenceContainerWidget
{
    public class Status extends ReferenceContainerWidget.Status
    {
        public void init(Widget widget, Statefull.Status parent) throws ExecuteException
        {
            super.init(widget, parent);
        }
    }
}
