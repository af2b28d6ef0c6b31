/*
 * Copies state out of a widget status into script variables. The status comes from the processor,
 * or during rendering from the renderer's form status, falling back to its plain status. A name
 * then selects a child of a reference container. For forms and lists, each given attribute names a
 * target that receives key, page, condition, data, record, default, parameter, error or ACL;
 * panels expose only parameter. The input is returned unchanged.
 */
package falcon.web.command;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.path.Script;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.WebUtil;
import falcon.web.widget.PanelWidget;
import falcon.web.widget.ReferenceContainerWidget;
import falcon.web.widget.form.FormWidget;
import falcon.web.widget.form.ListWidget;
import falcon.web.widget.form.ScrollableFormWidget;
import falcon.web.widget.form.ScrollableListWidget;

import java.util.List;
import java.util.Map;

public class GetWidgetParameter extends TagBase implements Executable {

	/**
	 * Script giving a child name; when absent or null, the current status itself is read.
	 */
	private Attribute _name;

	/**
	 * Every string field here is an assignment target: a page of "x" runs the script "x = ."
	 * against the page number.
	 */
	private String _page;

	private String _key;

	private String _condition;

	private String _default;

	private String _data;

	private String _record;

	private String _parameter;

	private String _error;
	
	private String _acl;
	
	public GetWidgetParameter() {
		super();
	}

	public static GetWidgetParameter factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		GetWidgetParameter child = new GetWidgetParameter();
		child._name = AttributeUtil.get(atts, "name");
		child._page = AttributeUtil.toString(atts, "page");
		child._key = AttributeUtil.toString(atts, "key");
		child._condition = AttributeUtil.toString(atts, "condition");
		child._default = AttributeUtil.toString(atts, "default");
		child._data = AttributeUtil.toString(atts, "data");
		child._record = AttributeUtil.toString(atts, "record");
		child._parameter = AttributeUtil.toString(atts, "parameter");
		child._error = AttributeUtil.toString(atts, "error");
		child._acl = AttributeUtil.toString(atts, "acl");
		return child;
	}

	public Object execute(Object in) throws ExecuteException {

		Processor processor = ExecutorUtil.getProcessor();
		Statefull.Status status = null;
		if (processor != null) {
			status = processor.getStatus();
		} else {
			Renderer renderer = ExecutorUtil.getRenderer();
			if (renderer != null) {

				status = renderer.getFormStatus();
				if(status == null){
					status = renderer.getStatus();
				}
			}
		}
		// Fails with error code 7018 when neither processor nor renderer supplies a status.
		if (status == null) {
			throw new ExecuteException(null, 7018);
		}
		

		String name = null;
		if (_name != null) {
			Object o = _name.execute(in);
			if (o != null)
				name = o.toString();
		}

		Object key = null;
		Object page = null;
		Object condition = null;
		Object data = null;
		Object record = null;
		Object defaultData = null;
		Object parameter = null;
		Object error = null;
		Object grant = null;
		Object acl = null;
		Statefull.Status childStatus = status;
		// The name matters only for a reference container; for any other status it is ignored.
		if (status instanceof ReferenceContainerWidget.Status && name != null) {
			ReferenceContainerWidget.Status refStatus = (ReferenceContainerWidget.Status) status;
			WebUtil.getWebControl();
			childStatus = refStatus.getWidgetStatus(name);
		}
		if (childStatus instanceof FormWidget.Status) {
			if (_key != null) {
				key = ((FormWidget.Status) childStatus).getKey();
				Script.evaluate(_key + " = .", key);
			}
			// The page is read only from scrollable forms; for other forms the page target is not
			// assigned.
			if (_page != null && childStatus instanceof ScrollableFormWidget.Status) {
				page = new Integer(((ScrollableFormWidget.Status) childStatus)
						.getPage());
				Script.evaluate(_page + " = .", page);
			}

			if (_condition != null) {
				condition = ((FormWidget.Status) childStatus).getCondition();
				Script.evaluate(_condition + " = .", condition);
			}
			if (_data != null) {
				data = ((FormWidget.Status) childStatus).getRecordData();
				Script.evaluate(_data + " = .", data);
			}
			// The form record is the first element when the record data is a non-empty list, or
			// the data itself when it is a map; otherwise null is assigned.
			if (_record != null) {
				data = ((FormWidget.Status) childStatus).getRecordData();
				if (data instanceof List && !((List) data).isEmpty()) {
					record = ((List) data).get(0);
				} else if (data instanceof Map) {
					record = data;
				}
				Script.evaluate(_record + " = .", record);
			}
			if (_default != null) {
				defaultData = ((FormWidget.Status) childStatus).getDefault();
				Script.evaluate(_default + " = .", defaultData);
			}
			if (_parameter != null) {
				parameter = ((FormWidget.Status) childStatus).getParameter();
				Script.evaluate(_parameter + " = .", parameter);
			}
			if (_error != null) {
				error = ((FormWidget.Status) childStatus).getError();
				Script.evaluate(_error + " = .", error);
			}
			if (_acl != null) {
				acl = ((FormWidget.Status) childStatus).getAcl();
				Script.evaluate(_acl + " = .", acl);
			}
		} else if (childStatus instanceof ListWidget.Status) {
			if (_key != null) {
				key = ((ListWidget.Status) childStatus).getKey();
				Script.evaluate(_key + " = .", key);
			}
			if (_page != null && childStatus instanceof ScrollableListWidget.Status) {
				page = new Integer(((ScrollableListWidget.Status) childStatus)
						.getPage());
				Script.evaluate(_page + " = .", page);
			}
			if (_condition != null) {
				condition = ((ListWidget.Status) childStatus).getCondition();
				Script.evaluate(_condition + " = .", condition);
			}
			if (_data != null) {
				data = ((ListWidget.Status) childStatus).getRecordData();
				Script.evaluate(_data + " = .", data);
			}
			if (_record != null) {
				// For lists, the record is the row at the processor's current process line, or while
				// rendering the row at the renderer's record line (none outside a row).
				Integer line = processor != null ? new Integer(processor.getProcessLine())
						: ExecutorUtil.getRenderer().getRecordLine();
				// The processor's line is always a boxed int, so only the renderer path can give
				// null here.
				record = line == null ? null : ((ListWidget.Status) childStatus).getRecordData(line.intValue());
				Script.evaluate(_record + " = .", record);
			}
			if (_default != null) {
				defaultData = ((ListWidget.Status) childStatus).getDefault();
				Script.evaluate(_default + " = .", defaultData);
			}
			if (_parameter != null) {
				parameter = ((ListWidget.Status) childStatus).getParameter();
				Script.evaluate(_parameter + " = .", parameter);
			}
			if (_error != null) {
				error = ((ListWidget.Status) childStatus).getError();
				Script.evaluate(_error + " = .", error);
			}
			if (_acl != null) {
				acl = ((ListWidget.Status) childStatus).getAcl();
				Script.evaluate(_acl + " = .", acl);
			}
		} else if (childStatus instanceof PanelWidget.Status) {
			if (_parameter != null) {
				parameter = ((PanelWidget.Status) childStatus).getParameter();
				Script.evaluate(_parameter + " = .", parameter);
			}
		}
		
		// The ACL target is assigned from the chosen status whatever its type, including panels
		// and statuses that are neither form nor list.
		if(_acl != null){
			acl = childStatus.getAcl();
			Script.evaluate(_acl + " = .", acl);
		}

		return in;
	}

}
