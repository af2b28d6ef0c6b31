/*
 * AbstractFormWidget is a base for form widgets. init sorts nested tags into command boxes, the
 * header, command box references, events, templates, widgets and other objects, and it creates a
 * header when none is given. process handles the header commands minimize, maximize, close and
 * data, then delegates to the superclass. renderCommand dispatches the render methods header,
 * form, commandBoxes and commandBox. The inner Status builds child statuses for the command box
 * list and header. Around rendering it pushes the form's name and form status and wraps the output
 * in a div with a hashed id.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.web.EncryptUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.ProxyWidget;
import falcon.web.widget.ReferenceContainerWidget;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractFormWidget extends Widget implements Statefull
{
	/**
	 * The command box list's parent is set before the loop because command boxes may be added to
	 * it during the loop. The name attribute is read only after all nested items are sorted.
	 */
	public void init(String tag, Map atts, List innerTag) throws ExecuteException
	{
		// set contents
		Iterator i = innerTag.iterator();
		
		// add to commandBoxList
		_commandBoxList.setParent(this);
		
		while (i.hasNext())
		{
			Object obj = i.next();
			
			// This check must come before the general Widget branch. CommandWidget is cast to
			// Widget below, so otherwise command widgets would reach addWidget instead of a
			// command box.
			if (obj instanceof CommandWidget)
			{
				// commandWidget は commandBoxWidget に自動的に入れる
				
				CommandBoxWidget box = _commandBoxList.getLastCommandBox();
				
				if (box == null)
				{
					// The default box is built from the form's own attributes, so the form's
					// template attribute also selects the box template. It is added to the list
					// through setCommandBox.
					box = this.createCommandBox(tag, atts, innerTag);
					this.setCommandBox(box);
				}
				
				box.addWidget(((Widget) obj).getName(), (Widget)obj);
			}
			else if (obj instanceof CommandBoxWidget)
			{
				this.setCommandBox((CommandBoxWidget)obj);
			}
			else if (obj instanceof FormHeaderWidget)
			{
				_header = (FormHeaderWidget)obj;
			}
			else if (obj instanceof ProxyWidget)
			{
				this.addReference((ProxyWidget)obj);
			}
			else if (obj instanceof Widget)
			{
				this.addWidget((Widget) obj);
			}
			else if (obj instanceof Template)
			{
				this.setLocalTemplate((Template) obj);
			}
			else if (obj instanceof Event)
			{
				// The event list is created lazily on the first nested Event. addEvent throws for
				// a duplicate command.
				if (this.getEventList() == null)
				{
					this.setEventList(new EventList());
				}
				
				this.getEventList().addEvent((Event) obj);
			}
			else
			{
				this.addObject(obj);
			}
		}
		
		this.setName(AttributeUtil.toString(atts, "name"));
		
		// ヘッダが無ければ作ってしまう
		if (_header == null)
		{
			// When no FormHeaderWidget was nested, a header is always built, so after init the
			// header is not null unless a subclass overrides createHeader to return null.
			_header = this.createHeader(tag, atts, innerTag);
		}

	}
	
	/**
	 * The title comes from the header attribute. The name "header" matches the path segment
	 * checked in process and the name pushed in renderHeader.
	 */
	public FormHeaderWidget createHeader(String tag, Map atts, List innerTag) throws ExecuteException
	{
		FormHeaderWidget header = new FormHeaderWidget();
		header.setTitle(AttributeUtil.toString(atts, "header"));
		header.setName("header");
		header.setTemplate("", null, AttributeUtil.toString(atts, "template"));
		
		return header;
	}
	
	public CommandBoxWidget createCommandBox(String tag, Map atts, List innerTag) throws ExecuteException
	{
		CommandBoxWidget commandBox = new CommandBoxWidget();
		commandBox.setName("command");
		// The command box name "command" matches the path segment that process routes to
		// processCommand and the name pushed when boxes render.
		commandBox.setTemplate("commandbox.default", null, AttributeUtil.toString(atts, "template"));
		
		return commandBox;
	}
	
	public void addReference(ProxyWidget reference) throws ExecuteException
	{
		// Only references whose tag is commandBox are kept, and they are added to the command box
		// list. All other references are ignored.
		if ("commandBox".equals(reference.getTag()))
		{
			reference.setParent(this);
			setCommandBoxReference(reference);
		}
	}
	
	/**
	 * This is an empty hook. Nested plain widgets are discarded unless a subclass overrides it.
	 */
	public void addWidget(Widget widget) throws ExecuteException
	{
	}
	
	public void addObject(Object inner) throws ExecuteException
	{
	}
	
	/**
	 * The path is peeked twice. processCommand pops the "command" segment, so the header check
	 * then sees whatever segment follows. Each handled header command marks the request both
	 * processed and event-processed.
	 */
	public Object process(Object in) throws ExecuteException
	{
		Processor processor = ExecutorUtil.getProcessor();
		
		if ("command".equals(processor.peekPath()))
		{
			processCommand(in);
		}
		
		if ("header".equals(processor.peekPath()))
		{
			if ("minimize".equals(processor.getCommand()))
			{
				processor.setProcessed(true);
				((AbstractFormWidget.Status)processor.getStatus()).min();
				// onMinimize イベントを呼ぶ
				((AbstractFormWidget.Status)processor.getStatus()).checkAndFireSelfEvent("onMinimize", null, null, false);
				processor.setProcessEvent(true);
			}
			else if ("maximize".equals(processor.getCommand()))
			{
				processor.setProcessed(true);
				((AbstractFormWidget.Status)processor.getStatus()).max();
				// onMaximize イベントを呼ぶ
				((AbstractFormWidget.Status)processor.getStatus()).checkAndFireSelfEvent("onMaximize", null, null, false);
				processor.setProcessEvent(true);
			}
			else if ("close".equals(processor.getCommand()))
			{
				processor.setProcessed(true);
				
				// A doClose handler replaces the default removal. Without one, the form removes
				// itself only when its parent is a reference container status, deleting itself by
				// alias name. onClose fires in both cases.
				Statefull.Status status = processor.getStatus();
				// 閉じる doClose イベントを呼ぶ
				if (!status.checkAndFireSelfEvent("doClose", null, null, false))
				{
					// doClose が無ければ自分を削除
					Statefull.Status parent = processor.getParentStatus();
					if (parent instanceof ReferenceContainerWidget.Status)
					{
						((ReferenceContainerWidget.Status)parent).deleteChild(status.getAliasName());
					}
				}
				// onClose イベントを呼ぶ
				((AbstractFormWidget.Status)processor.getStatus()).checkAndFireSelfEvent("onClose", null, null, false);
				processor.setProcessEvent(true);
			}
			else if ("data".equals(processor.getCommand()))
			{
				processor.setProcessed(true);
				
				Statefull.Status status = processor.getStatus();
				// doData イベントを呼ぶ
				if (!status.checkAndFireSelfEvent("doData", null, null, false))
				{
					// doData が無ければ data 情報を返す
					FormHeaderWidget.Status headerStatus = ((AbstractFormWidget.Status)processor.getStatus()).getHeaderStatus();
					
					// The file comes from the header command box's "data" command, but only when
					// that command is a HeaderCommandWidget. Otherwise downloadData receives null.
					String file = null;
					
					if (headerStatus != null && headerStatus.getCommandBoxStatus() != null)
					{
						CommandWidget.Status commandStatus = headerStatus.getCommandBoxStatus().getCommandStatus("data");
						
						if (commandStatus instanceof HeaderCommandWidget.Status)
						{
							HeaderCommandWidget hc = (HeaderCommandWidget)(((HeaderCommandWidget.Status)commandStatus).getWidget());
							file = hc.getFile();
						}						
					}
					
					((AbstractFormWidget.Status)processor.getStatus()).downloadData(file);
				}
				// onData イベントを呼ぶ
				((AbstractFormWidget.Status)processor.getStatus()).checkAndFireSelfEvent("onData", null, null, false);
				processor.setProcessEvent(true);
			}
		}
		
		// The current form status is recorded as the ajax form before the superclass processes the
		// request.
		processor.setAjaxForm(processor.getFormStatus());
		
		return super.process(in);
	}
	
	/**
	 * Drops the "command" path segment, then processes the command box list status with the rest
	 * of the path.
	 */
	public Object processCommand(Object in) throws ExecuteException
	{
		Processor processor = ExecutorUtil.getProcessor();
		
		processor.popPath();
		
		// form
		AbstractFormWidget.Status status = (AbstractFormWidget.Status)processor.getStatus();
		return processor.process(status.getCommandBoxListStatus(), in);
	}
	
	public Object renderSelf(Object in) throws ExecuteException
	{
		return super.renderSelf(in);
	}
	
	/**
	 * A hidden header returns null before any dispatch, so even the fallback to
	 * super.renderCommand is skipped. The header method renders only when the header title is
	 * non-empty.
	 */
	public Object renderCommand(Object in) throws ExecuteException
	{
		Renderer renderer = ExecutorUtil.getRenderer();
		AbstractFormWidget.Status widgetStatus = (AbstractFormWidget.Status)renderer.getStatus();
		
		// Header が指定されていて hide されている場合は何もしない
		if (widgetStatus.getHeaderStatus() != null && widgetStatus.getHeaderStatus().isHide())
		{
			return null;
		}
		
		if ("header".equals(renderer.getMethod()))
		{
			if (widgetStatus.getHeaderStatus() != null)
			{
				if (widgetStatus.getHeaderStatus().isHide())
				{
					return null;
				}
				else if (widgetStatus.getHeaderStatus().getTitle() == null || "".equals(widgetStatus.getHeaderStatus().getTitle()))
				{
					return null;
				}
			}
			
			return renderHeader(in);
		}
		else if ("form".equals(renderer.getMethod()))
		{
			// The form is rendered in two levels. The outer render sets the render-form flag and
			// uses the current path as the form name. Any form reached while the flag is set
			// renders only its inner template, with no form tag of its own.
			renderer.getParam().put("name", this.getName());
			if (renderer.isRenderForm())
			{
				// すでに form が処理されていたら中を描画
				return renderRendererTemplate(in);
			}
			else
			{
				// form 属性をつけて描画
				renderer.setRenderForm(true);
				renderer.setFormName(renderer.getPath());  // 現時点での path が form name
				
				Object out = "";

				// The multipart template needs both isMultipart and isEdit. isEdit is false in
				// this class, so only subclasses that override it can choose it.
				if (widgetStatus.isMultipart() && widgetStatus.isEdit())
				{
					out = renderSystemTemplate("multipartform", in);
				}
				else
				{
					out = renderSystemTemplate("form", in);
				}

				renderer.setRenderForm(false);
				return out;
			}
		}
		else if ("commandBoxes".equals(renderer.getMethod()))
		{
			// Command boxes are suppressed when the header is hidden or minimized.
			if (widgetStatus.getHeaderStatus() != null && widgetStatus.getHeaderStatus().isHideOrMin())
			{
				return null;
			}
			else
			{
				return renderCommandBoxs(in);
			}
		}
		else if ("commandBox".equals(renderer.getMethod()))
		{
			if (widgetStatus.getHeaderStatus() != null && widgetStatus.getHeaderStatus().isHideOrMin())
			{
				return null;
			}
			else
			{
				return renderCommandBox(in);
			}
		}
		else
		{
			return super.renderCommand(in);
		}
	}
	
	/**
	 * Renders the whole command box list under the name "command", the same segment that
	 * processCommand pops during processing.
	 */
	public Object renderCommandBoxs(Object in) throws ExecuteException
	{
		Renderer renderer = ExecutorUtil.getRenderer();
		
		AbstractFormWidget.Status widgetStatus = (AbstractFormWidget.Status)renderer.getStatus();

		Statefull.Status childStatus = widgetStatus.getCommandBoxListStatus();
		if (childStatus != null)
		{
			renderer.pushName("command");
			
			Object out = renderer.render(childStatus, "", null, renderer.getTemplate(), in);
			
			renderer.popName();
			
			return out;
		}
		
		return null;
	}
	
	public Object renderCommandBox(Object in) throws ExecuteException
	{
		Renderer renderer = ExecutorUtil.getRenderer();
		
		AbstractFormWidget.Status widgetStatus = (AbstractFormWidget.Status)renderer.getStatus();

		// The box is looked up by the renderer's "name" parameter. If no box has that name, null
		// is returned.
		String name = (String)renderer.getParam().get("name");
		
		Statefull.Status childStatus = widgetStatus.getCommandBoxListStatus().getWidgetStatus(name);
		if (childStatus != null)
		{
			renderer.pushName("command");
			
			Object out = renderer.render(childStatus, "", null, renderer.getTemplate(), in);
			
			renderer.popName();
			
			return out;
		}
		
		return null;
	}
	
	public Object renderHeader(Object in) throws ExecuteException
	{
		Renderer renderer = ExecutorUtil.getRenderer();
		
		AbstractFormWidget.Status widgetStatus = (AbstractFormWidget.Status)renderer.getStatus();
		
		Statefull.Status childStatus = widgetStatus.getHeaderStatus();
		if (childStatus != null)
		{
			renderer.pushName("header");
			
			Object out = renderer.render(childStatus, "", null, renderer.getTemplate(), in);
			
			renderer.popName();
			
			return out;
		}
		
		return null;
	}
	
	/**
	 * init builds the command box list status from the widget. A header status is built only when
	 * the widget has a header. Any other widget type leaves both null.
	 */
	public abstract class Status extends Statefull.Status
	{
		public void init(Widget aWidget, Statefull.Status aParent) throws ExecuteException
		{
			super.init(aWidget, aParent);
			
			if (aWidget instanceof AbstractFormWidget)
			{
				AbstractFormWidget form = (AbstractFormWidget)aWidget;
				
				this._commandBoxListStatus = (CommandBoxList.Status) form.getCommandBoxList().createStatus(this);
				
				if (form.getHeader() != null)
				{
					this._headerStatus = (FormHeaderWidget.Status) form.getHeader().createStatus(this);
				}
			}
		}
		
		public Object enterRender(Object in) throws ExecuteException
		{
			Renderer renderer = ExecutorUtil.getRenderer();
			renderer.pushName(this.getAliasName());
			
			// The form status pushed here is popped in leaveRender. The id is hashed from the path
			// after this form's alias is pushed, so it depends on the form's full position.
			renderer.pushFormStatus(this);
			
			String hashedPath = EncryptUtil.hash(renderer.getPath());
			
			return "<div id=\"id_" + hashedPath + "\">";
		}
		
		public Object leaveRender(Object in)
		{
			Renderer renderer = ExecutorUtil.getRenderer();
			renderer.popName();
			
			renderer.popFormStatus();
			
			return "</div>";
		}
		
		/**
		 * The processor's form status points at this status only between enterProcess and
		 * leaveProcess. leaveProcess resets it to null rather than restoring an earlier value.
		 */
		public void enterProcess(Object in)
		{
			Processor processor = ExecutorUtil.getProcessor();
			processor.setFormStatus(this);
		}
		
		public void leaveProcess(Object in)
		{
			Processor processor = ExecutorUtil.getProcessor();
			processor.setFormStatus(null);
		}
		
		abstract public void downloadData(String aString) throws ExecuteException;
		
		public CommandBoxList.Status getCommandBoxListStatus() {
			return _commandBoxListStatus;
		}
		public void setCommandBoxListStatus(CommandBoxList.Status commandBoxListStatus) {
			this._commandBoxListStatus = commandBoxListStatus;
		}
		public FormHeaderWidget.Status getHeaderStatus() {
			return _headerStatus;
		}
		public void setHeaderStatus(FormHeaderWidget.Status headerStatus) {
			this._headerStatus = headerStatus;
		}
		public String getError() {
			return _error;
		}
		public void setError(String error) {
			this._error = error;
		}
		
		/**
		 * Also clears the processor's error flag when a processor exists, so Event.process stops
		 * skipping events that do not force errors.
		 */
		public void clearError() throws ExecuteException
		{
			Processor processor = ExecutorUtil.getProcessor();
			if (processor != null)
			{
				processor.setError(false);	
			}
			
			this._error = null;
		}

		/**
		 * Requires a header status. By contrast, hide, min and max below do nothing when it is
		 * absent.
		 */
		public void setTitle(String title)
		{
			_headerStatus.setTitle(title);
		}
		
		private CommandBoxList.Status _commandBoxListStatus;
		private FormHeaderWidget.Status _headerStatus;
		private String _error;
		
		private boolean _multipart = false;

		public boolean isMultipart()
		{
			return _multipart;
		}

		public void setMultipart(boolean multipart)
		{
			this._multipart = multipart;
		}

		public boolean isEdit()
		{
			return false;
		}
		
		public void hide()
		{
			if (_headerStatus != null)
			{
				_headerStatus.hide();
			}
		}

		public void min()
		{
			if (_headerStatus != null)
			{
				_headerStatus.min();
			}
		}

		public void max()
		{
			if (_headerStatus != null)
			{
				_headerStatus.max();
			}
		}

	}

	public CommandBoxList getCommandBoxList() {
		return _commandBoxList;
	}
	
	public void setCommandBox(CommandBoxWidget commandBox) throws ExecuteException
	{
		_commandBoxList.addContent(commandBox);
	}
	
	public void setCommandBoxReference(ProxyWidget reference)
	{
		_commandBoxList.addContent(reference);
	}

	public FormHeaderWidget getHeader()
	{
		return _header;
	}

	public void setHeader(FormHeaderWidget header)
	{
		this._header = header;
	}

	/**
	 * The list is created with each widget instance, so init can set its parent before any content
	 * arrives.
	 */
	private CommandBoxList _commandBoxList = new CommandBoxList();
	
	private FormHeaderWidget _header;
}
