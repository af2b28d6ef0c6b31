package falcon.web;

import falcon.Executable;
import falcon.ExecuteException;
import falcon.PositionUtil;
import falcon.TagBase;
import falcon.ac.Permission;
import falcon.core.Template;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.statement.Hash;
import falcon.web.widget.event.EventList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Base for tag-defined widgets: keeps the three template-name levels, an optional local template,
 * the events, the parent and the permission, and supplies the default process and render flow.
 */
public abstract class Widget extends TagBase implements Executable,Processable,Renderable,Validatable {

	//name 属性
	private String _name;
	//systemTemplate 属性
	private String _systemTemplateName;
	//applicationTemplate 属性
	private String _applicationTemplateName;
	//templateName 属性
	private String _localTemplateName;
	//template 属性
	private Template _localTemplate;

	//method,event属性
	private EventList _eventList;

	//atts属性,该属性不一定需要
	private Hash _atts;

	//widget的父节点
	private Widget _parent;

	//permission属性
	private Permission _permission;
	
	
	/**
	 * 创建Widget状态,并初始化
	 * @param parent
	 * @return
	 * @throws ExecuteException
	 */
	public Statefull.Status createStatus(Statefull.Status parent) throws ExecuteException {
		// Only Statefull widgets get a status; every other widget returns null. The status is the
		// nested class named "<runtime class>$Status", so each concrete subclass must declare its
		// own.
		if(this instanceof Statefull) {
			try {
				// The constructor must take exactly the runtime class, which is the outer-instance
				// parameter of a non-static inner Status; a Status declared only in a superclass
				// is not found.
				Class clazz=Class.forName(this.getClass().getName()+"$Status");
				// 获取类的构造函数：
				Constructor constructor=clazz.getDeclaredConstructor(new Class[]{this.getClass()});
				//报内部类状态的构造函数声明为private，则该句将产生非法访问异常错误：
				Statefull.Status status=(Statefull.Status)constructor.newInstance(new Object[]{this});
				
				//设置状态的别名属性
				status.setAliasName(getName());

				// The widget position stays pushed while init runs, so errors raised there are
				// placed at this widget; the finally keeps the push and pop balanced even when
				// init throws.
				try {
					PositionUtil.push(this.getPosition());
					status.init(this, parent);
				}finally {
					PositionUtil.pop();
				}
				return status;
			} catch(SecurityException e) {
				// Every reflection failure becomes cause 7000 with the original as cause; an
				// ExecuteException from init is not caught here and passes through unchanged.
				throw new WidgetException(e,7000);
			} catch(IllegalArgumentException e) {
				throw new WidgetException(e,7000);
			} catch(ClassNotFoundException e) {
				throw new WidgetException(e,7000);
			} catch(NoSuchMethodException e) {
				throw new WidgetException(e,7000);
			} catch(InstantiationException e) {
				throw new WidgetException(e,7000);
			} catch(IllegalAccessException e) {
				throw new WidgetException(e,7000);
			}catch( InvocationTargetException e){
				throw new WidgetException(e,7000);
			}
		}
		return null;
	}
	
	
	/**
	 * @see falcon.Executable#execute(java.lang.Object)
	 */
	public Object execute(Object in) throws ExecuteException {
		return null;
	}

	/**
	 * @see falcon.web.Validatable#validate(java.lang.Object)
	 */
	public Object validate(Object in) throws ExecuteException {
		return null;
	}

	/**
	 * @see falcon.web.Processable#process(java.lang.Object)
	 */
	public Object process(Object in) throws ExecuteException {

		try {
			// With no events the input passes through untouched.
			if( _eventList == null ) return in;
		
			return _eventList.process(in);
		}catch(ExecuteException e) {
			//出错时回滚数据库事务
			try {
				// A failed rollback is ignored so the original error still reaches onError.
				DbContextUtil.get().rollback();
			}catch(DbException ee){}
			Processor processor=ExecutorUtil.getProcessor();
			// If the current status does not take the error through its onError event, the
			// original exception is rethrown; otherwise processing continues with the unchanged
			// input.
			if( !processor.getStatus().checkAndFireSelfEvent("onError",null,e,true) ) throw e;
			return in;
		}
	}

	/**
	 * @see falcon.web.Renderable#render(java.lang.Object)
	 */
	public Object render(Object in) throws ExecuteException {
		Renderer renderer=ExecutorUtil.getRenderer();
		// A null or empty method means a plain render; any other method goes through
		// renderCommand.
		if( renderer.getMethod() == null || "".equals(renderer.getMethod()) ) return renderSelf(in);
		return renderCommand(in);
	}

	/**
	 * 执行command指定的渲染
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderCommand(Object in) throws ExecuteException {
		Renderer renderer=ExecutorUtil.getRenderer();
		if( "render".equals(renderer.getMethod()) ) return renderSelf(in);
		if( "pane".equals(renderer.getMethod()) ) return renderSelf(in);//用于widget中嵌套widget的render,缺省为渲染自身
		if( "unit".equals(renderer.getMethod()) ) return renderSelf(in);
		// Any method other than render, pane or unit renders as an empty string; subclasses
		// override this to answer their own methods.
		return "";	
	}

	/**
	 * 渲染自身的html部分
	 * 重载此方法，以实现个性化和定制
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderSelf(Object in) throws ExecuteException {
			return renderSelf(_localTemplate,_localTemplateName,_applicationTemplateName,_systemTemplateName,in);
	}

	/**
	 * 渲染自身的html部分
	 * 重载此方法，以实现个性化和定制
	 * @param ltmpl local template
	 * @param ltmplname local template name
	 * @param atmplname application template name
	 * @param stmplname system template name
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderSelf(Template ltmpl,String ltmplname,String atmplname,String stmplname,Object in) throws ExecuteException {
		// Precedence: renderer template, local template object, local name, application name,
		// system name; null when none is set. The local name is looked up in the application
		// template set.
		Renderer renderer=ExecutorUtil.getRenderer();
		if( renderer.getTemplate() != null ) return renderRendererTemplate(in);
		if( ltmpl != null ) return ltmpl.execute(in);
		if( ltmplname != null ) return renderApplicationTemplate(ltmplname,in);
		if( atmplname != null ) return renderApplicationTemplate(atmplname,in);
		if( stmplname != null ) return renderSystemTemplate(stmplname,in);
		return null;		
		
	}
	
	/**
	 * 渲染Renderer中的模板
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderRendererTemplate(Object in) throws ExecuteException {
		Renderer renderer=ExecutorUtil.getRenderer();
		return renderer.getTemplate().execute(in);		
	}
	
	/**
	 * 渲染模板
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderLocalTemplate(Object in) throws ExecuteException {
		return renderApplicationTemplate(_localTemplateName,in);		
	}
	
	/**
	 * 渲染系统模板
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderSystemTemplate(Object in) throws ExecuteException {
		return renderSystemTemplate(_systemTemplateName,in);		
	}

	/**
	 * 渲染系统模板
	 * @param systemTemplateName
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderSystemTemplate(String systemTemplateName,Object in) throws ExecuteException {
		//在系统模板组中查找对应的系统模板
		TemplateSet	templateSet=WebUtil.getWebControl().getWebApplication().getTemplateSet("system");
		// With no "system" set the result is null. A non-empty name missing from the set throws
		// 7015 carrying the name, while a null or empty name yields null.
		if( templateSet != null ) {
			if( templateSet.getTemplate(systemTemplateName) != null ) {
				return templateSet.getTemplate(systemTemplateName).execute(in);
			}else if( systemTemplateName != null && !"".equals(systemTemplateName) ) {
					//模板组中没有，则抛出模板找不到的异常
					throw new ExecuteException(systemTemplateName,7015);	
			}
		}
		return null;		
	}
	
	/**
	 * 渲染应用模板
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderApplicationTemplate(Object in) throws ExecuteException {
		return renderApplicationTemplate(_applicationTemplateName,in);
	}

	/**
	 * 渲染应用模板
	 * 根据模板集来寻找应用模板，如果没有定义模板集，则返回null
	 * @param applicationTemplateName
	 * @param in
	 * @return
	 * @throws ExecuteException
	 */
	public Object renderApplicationTemplate(String applicationTemplateName,Object in) throws ExecuteException {
		// The application set is taken from the web status, not from the web application.
		TemplateSet templateSet=WebUtil.getWebControl().getWebStatus().getTemplateSet();
		if( templateSet != null ) {
			if( templateSet.getTemplate(applicationTemplateName) != null ) {
				return templateSet.getTemplate(applicationTemplateName).execute(in);
			}else if( applicationTemplateName != null && !"".equals(applicationTemplateName)) {
				//模板组中没有，则抛出模板找不到的异常
				throw new ExecuteException(applicationTemplateName,7015);	
			}
		}
		return null;		
	}
	
	//Widget 属性处理方法
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * @return Returns the systemTemplate.
	 */
	public String getSystemTemplateName() {
		return _systemTemplateName;
	}

	/**
	 * @param string The systemTemplate to set.
	 */
	public void setSystemTemplateName(String string) {
		_systemTemplateName = string;
	}

	/**
	 * @return Returns the applicationTemplate.
	 */
	public String getApplicationTemplateName() {
		return _applicationTemplateName;
	}

	/**
	 * @param string The applicationTemplate to set.
	 */
	public void setApplicationTemplateName(String string) {
		_applicationTemplateName = string;
	}

	/**
	 * @return Returns the templateName.
	 */
	public String getLocalTemplateName() {
		return _localTemplateName;
	}

	/**
	 * @param template The templateName to set.
	 */
	public void setLocalTemplateName(String template) {
		_localTemplateName = template;
	}

	/**
	 * @return Returns the template.
	 */
	public Template getLocalTemplate() {
		return _localTemplate;
	}

	/**
	 * @param template The template to set.
	 */
	public void setLocalTemplate(Template template) {
		_localTemplate = template;
	}

	/**
	 * @return Returns the eventList.
	 */
	public EventList getEventList() {
		return _eventList;
	}

	/**
	 * @param list The eventList to set.
	 */
	public void setEventList(EventList list) {
		_eventList = list;
	}

	/**
	 * @param command
	 * @return
	 */
	public boolean hasEvent(String command) {
		if( _eventList != null ) return _eventList.hasEvent(command);
		return false;
	}
	
	/**
	 * @param systemTemplateName
	 * @param applicationTemplateName
	 * @param localTemplateName
	 * @throws ExecuteException
	 */
	public void setTemplate(String systemTemplateName, String applicationTemplateName, String localTemplateName) throws ExecuteException {
		setSystemTemplateName(systemTemplateName);
		setApplicationTemplateName(applicationTemplateName);
		setLocalTemplateName(localTemplateName);
	}

	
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
	 * 得到Widget所属的包
	 * @return
	 */
	public WebPackage getPackage() {
		// Walks up the parents to the first WebPackage; reaching a null parent first throws
		// NullPointerException.
		if( _parent instanceof WebPackage ) return (WebPackage)_parent;
		return _parent.getPackage();
	}
	
	/**
	 * @return Returns the parent.
	 */
	public Widget getParent() {
		return _parent;
	}
	/**
	 * @param widget The parent to set.
	 */
	public void setParent(Widget widget) {
		_parent = widget;
	}

	/**
	 * @param permission The permission to set.
	 */
	public void setPermission(Permission permission) {
		_permission = permission;
	}
	/**
	 * @return Returns the permission.
	 */
	public Permission getPermission() {
		return _permission;
	}
	
	/**
	 * @return
	 * @throws ExecuteException
	 */
	public boolean checkPermission() throws ExecuteException {
		// A widget without a permission is always allowed.
		if( _permission != null ) return _permission.check();
		return true;
	}

	//visible属性
	private boolean _visible=true;
	/**
	 * @return Returns the visible.
	 */
	public boolean isVisible() {
		return _visible;
	}
	/**
	 * @param visible The visible to set.
	 */
	public void setVisible(boolean visible) {
		_visible = visible;
	}
}
