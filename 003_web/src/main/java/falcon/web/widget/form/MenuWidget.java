/*
 * Builds a menu form widget from a tag and its attributes. Every command box it deals with,
 * whether created here or handed in by a caller, gets the menuCommandBox template before use.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.Statefull;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

/**
 * 메뉴 클래스
 *
 *
 */
public class MenuWidget extends AbstractFormWidget {

	public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
		MenuWidget menu = new MenuWidget();
		menu.init(tag, atts, innerTag);
		return menu;
	}

	public void init(String tag, Map atts, List innerTag) throws ExecuteException {
		super.init(tag, atts, innerTag);
		this.setTemplate("menu.default", "menu", AttributeUtil.toString(atts, "template"));
	}

	/**
	 * The tag, attribute and inner tag arguments are not read; each box made here differs from a
	 * new CommandBoxWidget only by its template.
	 */
	public CommandBoxWidget createCommandBox(String tag, Map atts, List innerTag) throws ExecuteException {
		CommandBoxWidget commandBox = new CommandBoxWidget();
		commandBox.setTemplate("menuCommandBox", null, null);
		return commandBox;
	}
	
	/**
	 * Sets the template on the incoming widget before adding it, so a box built elsewhere renders
	 * with the same menu template as one from createCommandBox.
	 */
	public void setCommandBox(CommandBoxWidget widget) throws ExecuteException {
		widget.setTemplate("menuCommandBox", null, null);
		this.getCommandBoxList().addContent(widget);
	}

	public class Status extends AbstractFormWidget.Status {
		public void init(Widget widget,Statefull.Status parent) throws ExecuteException {
			super.init(widget,parent);
		}
		/**
		 * Does nothing for any index.
		 */
		public void downloadData(String index) throws ExecuteException{}
	}
}
