/*
 * Stands in for another widget that is looked up by name in a web package, and forwards rendering,
 * execution and configuration calls to it. The factory fills in the name, initial, tag and
 * permission from tag attributes. The target is resolved lazily by getTargetWidget on first use
 * and then cached. Methods that declare ExecuteException pass lookup failures on to the caller.
 * The template-name, event and attribute accessors instead turn a failure into null, false or a
 * silent no-op.
 */
package falcon.web.widget;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;
import falcon.core.Template;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Statefull;
import falcon.web.WebPackage;
import falcon.web.Widget;
import falcon.web.widget.event.EventList;

import java.util.List;
import java.util.Map;

/**
 * 他のStaticなWidgetを参照するだけのプロクシーウェジェッド。
 */
public class ProxyWidget extends Widget {
	/**
	 * Key used for the lookup only when _initial is null or empty.
	 */
	private String _name;
	/**
	 * Lookup key that takes priority over _name whenever it is non-empty.
	 */
	private String _initial;
	/**
	 * Element tag recorded by the factory; this class does not use it otherwise.
	 */
	private String _tag;

	/**
	 * 初期化ファクトリー。<br>
	 */
	public static ProxyWidget factory(String tag,Map atts,List innerTag) throws ExecuteException{
		// No lookup happens here, so the target is resolved only when a delegated method first
		// needs it.
		ProxyWidget reference=new ProxyWidget();
		reference.setName(AttributeUtil.toString(atts, "name"));
		reference.setInitial(AttributeUtil.toString(atts, "initial"));
		reference.setTag(tag);
		String permString=AttributeUtil.toString(atts, "permission");
		// The permission attribute string is converted by AccessControlUtil and stored on the
		// widget.
		reference.setPermission(AccessControlUtil.toPermission(permString));
		
		return reference;
	}
	
	//-----------------------------------------------------------------------
	// Model
	//-----------------------------------------------------------------------
	private boolean _getWidget=false;
	/**
	 * Cached lookup result, paired with _getWidget so the lookup runs at most once per proxy.
	 * After a failed lookup it stays null, and every later call throws again without retrying.
	 */
	private Widget _widget=null;
	
	/**
	 * Returns the cached target, resolving it on the first call. The widget is never null on
	 * return, because a missing target always ends in an ExecuteException.
	 */
	public Widget getTargetWidget() throws ExecuteException {
		if(!_getWidget){
			WebPackage pac=this.getPackage();
			// When this proxy has no package of its own, it falls back to the package of the
			// widget that owns the current processor status.
			if(pac==null){
				Processor processor=ExecutorUtil.getProcessor();
				Statefull.Status status=processor.getStatus();
				Widget widget=status.getWidget();
				pac=widget.getPackage();
			}
			try {
				// The initial name wins when it is non-empty. For example, name "a" with initial
				// "b" looks up "b", while name "a" with initial "" looks up "a".
				if(_initial!=null && !"".equals(_initial)){
					_widget=pac.getWidget(_initial);
				}else{
					_widget=pac.getWidget(_name);
				}
			}catch (ExecuteException e) {
				// 見つからない場合は下でまとめてエラーにする
			}
			// The flag is set even when the lookup failed, so a missing target is not searched for
			// again.
			_getWidget=true;
		}
		// The error carries the same key that was used for the lookup, with code 7004.
		if(_widget==null){
			if(_initial!=null && !"".equals(_initial)){
				throw new ExecuteException(_initial,7004);
			}else{
				throw new ExecuteException(_name,7004);
			}
		}else{
			return _widget;
		}
	}
	public String getName() {
		return _name;
	}
	public String getInitial() {
		return _initial;
	}
	public void setName(String name) {
		_name = name;
	}
	public void setInitial(String initial) {
		_initial = initial;
	}
	public String getTag() {
		return _tag;
	}
	public void setTag(String tag) {
		_tag = tag;
	}
	
	//-----------------------------------------------------------------------
	// Delegete
	//-----------------------------------------------------------------------
	public Statefull.Status createStatus(Statefull.Status parent) throws ExecuteException {
		// The second call reuses the cached target rather than looking it up again.
		if(getTargetWidget()==null){return null;}
		
		Widget target=getTargetWidget();
		Statefull.Status status=target.createStatus(parent);
		// The status is built by the target, but its widget is reset to this proxy, so the status
		// refers to the proxy rather than to the target.
		status.setWidget(this);
		return status;
	}
	
	/**
	 * This and the delegating methods below hand the call straight to the target. A failed lookup
	 * surfaces as the ExecuteException thrown by getTargetWidget.
	 */
	public Object execute(Object in) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().execute(in);
	}
	public Object validate(Object in) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().validate(in);
	}
	public Object process(Object in) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().process(in);
	}
	public Object render(Object in) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().render(in);
	}
	public Object renderCommand(Object in) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderCommand(in);
	}
	public Object renderSelf(Object in) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderSelf(in);
	}
	/**
	 * All template arguments are passed to the target unchanged.
	 */
	public Object renderSelf(Template localTemplate,String localTemplateName,String applicationTemplateName,String systemTemplateName,Object in) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderSelf(localTemplate,localTemplateName,applicationTemplateName,systemTemplateName,in);
	}
	public Object renderRendererTemplate(Object in)throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderRendererTemplate(in);
	}
	public Object renderLocalTemplate(Object in) throws ExecuteException{
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderLocalTemplate(in);
	}
	public Object renderSystemTemplate(Object in) throws ExecuteException{
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderSystemTemplate(in);
	}
	public Object renderSystemTemplate(String systemTemplateName,Object in) throws ExecuteException{
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderSystemTemplate(systemTemplateName,in);
	}
	public Object renderApplicationTemplate(Object in) throws ExecuteException{
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderApplicationTemplate(in);
	}
	public Object renderApplicationTemplate(String applicationTemplateName,Object in) throws ExecuteException{
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		return getTargetWidget().renderApplicationTemplate(applicationTemplateName,in);
	}


	/**
	 * Accessors without a throws clause catch lookup failure. Getters return null and setters
	 * return without effect, so a missing target is not reported from here.
	 */
	public String getSystemTemplateName(){
		try{
			if(getTargetWidget()==null){return null;}
			return getTargetWidget().getSystemTemplateName();
		}catch(ExecuteException e){
			return null;
		}
	}
	/**
	 * The value is written into the target widget itself; the proxy keeps no copy.
	 */
	public void setSystemTemplateName(String systemTemplateName){
		try{
			if(getTargetWidget()==null){return;}
			getTargetWidget().setSystemTemplateName(systemTemplateName);
		}catch(ExecuteException e){
			return;
		}
	}
	public String getApplicationTemplateName(){
		try{
			if(getTargetWidget()==null){return null;}
			return getTargetWidget().getApplicationTemplateName();
		}catch(ExecuteException e){
			return null;
		}
	}
	public void setApplicationTemplateName(String applicationTemplateName){
		try{
			if(getTargetWidget()==null){return;}
			getTargetWidget().setApplicationTemplateName(applicationTemplateName);
		}catch(ExecuteException e){
			return;
		}
	}
	public String getLocalTemplateName(){
		try{
			if(getTargetWidget()==null){return null;}
			return getTargetWidget().getLocalTemplateName();
		}catch(ExecuteException e){
			return null;
		}
	}
	public void setLocalTemplateName(String template){
		try{
			if(getTargetWidget()==null){return;}
			getTargetWidget().setLocalTemplateName(template);
		}catch(ExecuteException e){
			return;
		}
	}
	
	public EventList getEventList(){
		try{
			if(getTargetWidget()==null){return null;}
			return getTargetWidget().getEventList();
		}catch(ExecuteException e){
			return null;
		}
	}
	public void setEventList(EventList list){
		try{
			if(getTargetWidget()==null){return;}
			getTargetWidget().setEventList(list);
		}catch(ExecuteException e){
			return;
		}
	}
	/**
	 * Returns false both when the target lacks the command and when the target cannot be found.
	 */
	public boolean hasEvent(String command){
		try{
			if(getTargetWidget()==null){return false;}
			return getTargetWidget().hasEvent(command);
		}catch(ExecuteException e){
			return false;
		}
	}

	/**
	 * Unlike the other setters, this one propagates lookup failure.
	 */
	public void setTemplate(String systemTemplateName, String applicationTemplateName, String localTemplateName) throws ExecuteException {
		if(getTargetWidget()==null){throw new ExecuteException("",0);}
		getTargetWidget().setTemplate(systemTemplateName, applicationTemplateName, localTemplateName);
	}

	public Hash getAtts(){
		try{
			if(getTargetWidget()==null){return null;}
			return getTargetWidget().getAtts();
		}catch(ExecuteException e){
			return null;
		}
	}
	/**
	 * Writes the attributes into the target widget rather than the proxy.
	 */
	public void setAtts(Hash hash){
		try{
			if(getTargetWidget()==null){return;}
			getTargetWidget().setAtts(hash);
		}catch(ExecuteException e){
			return;
		}
	}
}
