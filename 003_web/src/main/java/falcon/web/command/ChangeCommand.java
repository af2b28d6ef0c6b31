/*
 * Lets page script change the command buttons of the form whose status the current processor
 * holds, while the request is running. factory turns the tag's attributes into scripted Attribute
 * values: name and commandBox are held apart, and the rest go into a Hash. It also records the tag
 * name as the operation. execute evaluates name against the input and acts only when the current
 * status is a form status. It can add or replace a command, recreate a command box, or delete
 * either from the form's command box list. It then returns its input unchanged.
 */
package falcon.web.command;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Statefull;
import falcon.web.widget.form.AbstractFormWidget;
import falcon.web.widget.form.CommandBoxWidget;
import falcon.web.widget.form.CommandWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChangeCommand extends TagBase implements Executable {

	//name属性
	private Attribute _name;

	//commandBox的名称
	private Attribute _commandBox;
	
	//渲染的方法，目前支持:
	//changeCommand,changeCommandBox,deleteCommand,deleteCommandBox
	private String _method;
	
	//过滤后的属性
	private Hash _atts;

	//内嵌的脚本
	private List _innerTag;
	
	/**
	 * @param tag
	 * @param atts
	 * @param innerTag
	 * @return
	 * @throws ExecuteException
	 */
	public static ChangeCommand factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		ChangeCommand change=new ChangeCommand();
		// name and commandBox are removed from the caller's map once read, so the loop below
		// copies only the remaining attributes. Those become the attributes of each CommandWidget
		// built later.
		change.setName(AttributeUtil.getScript(atts,"name"));
		atts.remove("name");
		change.setCommandBox(AttributeUtil.getScript(atts,"commandBox"));
		atts.remove("commandBox");
		Hash hash=new Hash();
		Iterator iterator=atts.keySet().iterator();
		while( iterator.hasNext() ) {
			String name=(String)iterator.next();
			Attribute attrib=AttributeUtil.getScript(atts,name);
			hash.put(name,attrib);
		}
		change.setAtts(hash);
		// The tag name selects the operation in execute: changeCommand, changeCommandBox,
		// deleteCommand or deleteCommandBox. Any other tag changes nothing.
		change._method=tag;
		change._innerTag=innerTag;
		return change;		
	}

	/**
	 * @see falcon.Executable#execute(java.lang.Object)
	 */
	public Object execute(Object in) throws ExecuteException {

		Processor processor=ExecutorUtil.getProcessor();
		Statefull.Status status=processor.getStatus();

		//名称
		String name=null;
		// The name is evaluated on every call, so the target can depend on the input. A null
		// result ends the call with the input returned and no change made.
		Object o=_name.execute(in);
		if( o != null ) name=o.toString();
		if( name == null ) return in;
		
		// A status that is not a form status is skipped without error.
		if( status instanceof AbstractFormWidget.Status ) {
			AbstractFormWidget.Status formStatus=(AbstractFormWidget.Status)status;
			
			if( "changeCommand".equals(_method) ) {
				// The attribute hash is evaluated again on each call, and "name" is overwritten
				// with the evaluated name. This keeps the new CommandWidget's own name equal to
				// the key it is registered under in the box.
				Hash atts=(Hash)_atts.execute(in);
				atts.put("name",name);
				CommandWidget command=(CommandWidget)CommandWidget.factory("command",atts,_innerTag);
				
				//commandBox的名称
				String commandBox=null;
				// With no commandBox attribute, commandBox stays null and the else branch targets
				// the last box in the list.
				if( _commandBox != null ) commandBox=(String)_commandBox.execute(in);

				//commandBox状态
				CommandBoxWidget.Status commandBoxStatus=null;
				if( commandBox != null ) {
					//查找，如果没有找到，则先创建commandBox并添加到表单中
					commandBoxStatus=(CommandBoxWidget.Status)formStatus.getCommandBoxListStatus().getWidgetStatus(commandBox);
					// When no box of the given name is found, one is built with the
					// "commandbox.default" template. It is registered in the list under that name,
					// with the list status as its parent.
					if( commandBoxStatus == null ) {
						//则将原有的同名commandBox状态删除
						formStatus.getCommandBoxListStatus().deleteChild(commandBox);
						CommandBoxWidget commandBoxWidget=new CommandBoxWidget();
						commandBoxWidget.setName(commandBox);
						commandBoxWidget.setTemplate("commandbox.default",null,null);
						commandBoxStatus=(CommandBoxWidget.Status)formStatus.getCommandBoxListStatus().setWidget(commandBoxWidget.getName(),commandBoxWidget,formStatus.getCommandBoxListStatus());
					}					
				}else {
					//直接采用最后一个commandBox
					//如果没有找到最后一个commandBoxWidget,则也需要添加一个
					commandBoxStatus=formStatus.getCommandBoxListStatus().getLastCommandBox();
					// If the form has no command box at all, one named "command" is created, so
					// the new command always has a box to join.
					if( commandBoxStatus == null ) {
						CommandBoxWidget commandBoxWidget=new CommandBoxWidget();
						commandBoxWidget.setName("command");
						commandBoxWidget.setTemplate("commandbox.default",null,null);
						commandBoxStatus=(CommandBoxWidget.Status)formStatus.getCommandBoxListStatus().setWidget(commandBoxWidget.getName(),commandBoxWidget,formStatus.getCommandBoxListStatus());
					}						
				}
				//创建新的command
			 	commandBoxStatus.setWidget(name,command,commandBoxStatus);
			 	
			}else if( "changeCommandBox".equals(_method) ) {
				//首先删除已有的commandBox,然后创建一个新的commandBox
				formStatus.getCommandBoxListStatus().deleteChild(name);
				//直接创建新的commandBox
				CommandBoxWidget commandBoxWidget=new CommandBoxWidget();
				// The new box keeps the evaluated name and gets the default template. It takes the
				// place of whatever box of that name the deleteChild just above removed.
				commandBoxWidget.setName(name);
				commandBoxWidget.setTemplate("commandbox.default",null,null);
				formStatus.getCommandBoxListStatus().setWidget(commandBoxWidget.getName(),commandBoxWidget,formStatus.getCommandBoxListStatus());
					
			}else if( "deleteCommand".equals(_method) ) {
				String commandBox=null;
				// deleteCommand chooses the box the same way changeCommand does, but never creates
				// one. When no box is found, nothing is deleted.
				if( _commandBox != null ) commandBox=(String)_commandBox.execute(in);
				CommandBoxWidget.Status commandBoxStatus=null;
				if( commandBox != null ) {
					commandBoxStatus=(CommandBoxWidget.Status)formStatus.getCommandBoxListStatus().getWidgetStatus(commandBox);
				}else {
					commandBoxStatus=formStatus.getCommandBoxListStatus().getLastCommandBox();
				}

				//如果发现commandBox,则直接删除指定的command
				if( commandBoxStatus != null ) commandBoxStatus.deleteChild(name);
				
			}else if( "deleteCommandBox".equals(_method) ) {
				// The whole box is removed by the evaluated name, and the commandBox attribute is
				// ignored.
				formStatus.getCommandBoxListStatus().deleteChild(name);
			}
		
		}

		// The input is returned as it came, so the command can sit in a chain of executables.
		return in;	
	}

	/**
	 * @return Returns the atts.
	 */
	public Hash getAtts() {
		return _atts;
	}
	/**
	 * @param atts The atts to set.
	 */
	public void setAtts(Hash atts) {
		_atts = atts;
	}
	
	/**
	 * @return Returns the method.
	 */
	public String getMethod() {
		return _method;
	}
	/**
	 * @param method The method to set.
	 */
	public void setMethod(String method) {
		_method = method;
	}

	/**
	 * @return Returns the name.
	 */
	public Attribute getName() {
		return _name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(Attribute name) {
		_name = name;
	}

	/**
	 * @return Returns the commandBox.
	 */
	public Attribute getCommandBox() {
		return _commandBox;
	}

	/**
	 * @param commandBox The commandBox to set.
	 */
	public void setCommandBox(Attribute commandBox) {
		_commandBox = commandBox;
	}
}
