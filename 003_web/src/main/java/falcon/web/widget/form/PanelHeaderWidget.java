/*
 * Builds a panel header with a title and an optional command box made from the help, minimize,
 * maximize and close header commands found among the inner tags. Each Status copies the title and
 * creates its own command box status. min, hide and max then switch the header flags and toggle
 * which of the minimize and maximize commands is hidden. renderCommand answers the title, error
 * and commandBox methods and reads the error from a parent PanelWidget status.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.PanelWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PanelHeaderWidget extends AbstractFormWidget {

	/**
	 * Only HeaderCommandWidget children with one of the four names are kept. A later command with
	 * the same name replaces an earlier one, and all other children are ignored.
	 */
	public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
		PanelHeaderWidget header = new PanelHeaderWidget();
		CommandWidget help = null;
		CommandWidget minimize = null;
		CommandWidget maximize = null;
		CommandWidget close = null;
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof HeaderCommandWidget) {
				CommandWidget command = (CommandWidget)obj;
				if ("help".equals(command.getName())) {
					help = (CommandWidget)obj;
				}
				else if ("minimize".equals(command.getName())) {
					minimize = (CommandWidget)obj;
				}  
				else if ("maximize".equals(command.getName())) {
					maximize = (CommandWidget)obj;
				}  
				else if ("close".equals(command.getName())) {
					close = (CommandWidget)obj;
				}  
			}
		}
		// A command box is made only if at least one command was found. Its widgets are added in
		// the fixed order help, minimize, maximize, close, whatever the order of the tags.
		if (help != null || minimize != null || maximize != null || close != null){
			header._commandBox = header.createCommandBox();
			if (help != null) header._commandBox.addWidget("help", help);
			if (minimize != null) header._commandBox.addWidget("minimize", minimize);
			if (maximize != null) header._commandBox.addWidget("maximize", maximize);
			if (close != null) header._commandBox.addWidget("close", close);
		}

		//기본정보 설정
		header.setTitle(AttributeUtil.toString(atts, "title"));
		header.setTemplate("", null, null);
		return header;
	}

	public CommandBoxWidget createCommandBox() throws ExecuteException {
		CommandBoxWidget commandBox = new CommandBoxWidget();
		commandBox.setName("command");
		commandBox.setTemplate("commandbox.default", null, null);
		return commandBox;
	}

	/**
	 * A missing or empty title makes every method render as an empty string, the command box
	 * included. error returns the parent's error only when the parent is a PanelWidget.Status;
	 * otherwise it falls through to the superclass, as unknown methods do.
	 */
	public Object renderCommand(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer(); 
		Status widgetStatus = (Status)renderer.getStatus();
		if (widgetStatus.getTitle() == null || "".equals(widgetStatus.getTitle())) {
			return "";
		}
		else {
			if ("title".equals(renderer.getMethod())) {
				if (widgetStatus.getTitle() != null) {
					return widgetStatus.getTitle();
				}
				else {
					return "";
				}
			}
			else if ("error".equals(renderer.getMethod())){
				if (renderer.getParentStatus() instanceof PanelWidget.Status) {
					return ((PanelWidget.Status)renderer.getParentStatus()).getError();
				}
			}
			else if ("commandBox".equals(renderer.getMethod())){
				return this.renderCommandBox(in);
			}
			return super.renderCommand(in);
		}
	}

	/**
	 * Renders this status's command box with the current template; the result is null when the
	 * header was built without commands.
	 */
	public Object renderCommandBox(Object in) throws ExecuteException {
		Renderer renderer = ExecutorUtil.getRenderer(); 
		Status widgetStatus = (Status)renderer.getStatus();
		Statefull.Status childStatus = widgetStatus.getCommandBoxStatus();
		if ( childStatus!= null ) {
			Object out = renderer.render(childStatus,"",null, renderer.getTemplate(), in);
			return out;
		}
		else {
			return null;
		}
	}

	public String getTitle() {
		return _title;
	}
	public void setTitle(String title){
		_title = title;
	}

	private String _title;
	private CommandBoxWidget _commandBox;

	public class Status extends AbstractFormWidget.Status {
		private CommandBoxWidget.Status _commandBoxStatus;
		private boolean _min = false;
		private boolean _hide = false;
		private String _title;
		/**
		 * Only a PanelHeaderWidget supplies a title and command box. The new command box status
		 * starts with maximize hidden, matching the initial state in which both flags are false.
		 */
		public void init(Widget widget,Statefull.Status parent) throws ExecuteException {
			super.init(widget,parent);
			if (widget instanceof PanelHeaderWidget) {
				PanelHeaderWidget panel = (PanelHeaderWidget)widget;
				this.setTitle(panel._title);
				if (panel._commandBox != null) {
					this._commandBoxStatus = (CommandBoxWidget.Status)panel._commandBox.createStatus(this);
					this._commandBoxStatus.setHide("maximize",true);
				}
			}
		}

		public CommandBoxWidget.Status getCommandBoxStatus() {
			return _commandBoxStatus;
		}
		public void setCommandBoxStatus(CommandBoxWidget.Status status) {
			_commandBoxStatus = status;
		}
		/**
		 * min and hide both show maximize and hide minimize. max clears both flags and reverses
		 * the two commands. Without a command box, only the flags change.
		 */
		public void min() {
			this.setMin(true);
			if (this._commandBoxStatus != null) {
				this._commandBoxStatus.setHide("maximize",false);
				this._commandBoxStatus.setHide("minimize",true);
			}
		}
		public void hide() {
			this.setHide(true);
			if (this._commandBoxStatus != null) {
				this._commandBoxStatus.setHide("maximize",false);
				this._commandBoxStatus.setHide("minimize",true);
			}
		}
		public void max() {
			this.setMin(false);
			this.setHide(false);
			if (this._commandBoxStatus != null) {
				this._commandBoxStatus.setHide("maximize",true);
				this._commandBoxStatus.setHide("minimize",false);
			}
		}
		/**
		 * Uses the non-short-circuit or; the result is true when either flag is set.
		 */
		public boolean isHideOrMin() {
			return _hide | _min;
		}
		public boolean isMin() {
			return _min;
		}
		public void setMin(boolean min) {
			_min = min; 
		}
		public boolean isHide() {
			return _hide;
		}
		public void setHide(boolean hide) {
			this._hide = hide;
		}
		public String getTitle() {
			return this._title;
		}
		public void setTitle(String title) {
			this._title = title;
		}
		/**
		 * Does nothing for any index.
		 */
		public void downloadData(String index) throws ExecuteException{}
	}// end of Status
}
