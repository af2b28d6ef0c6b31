/*
 * A named widget container built from inner tags. Nested packages are merged into it when unnamed
 * or of the same name, and kept as named children otherwise. Other widgets are stored by name, and
 * events go into a lazily created EventList. getInnerWidget is a direct lookup, while getWidget
 * evaluates its argument as a script path from this package inside a temporary context rooted at
 * the web application. Duplicate names are rejected with code 7005.
 */
package falcon.web;

import falcon.AttributeUtil;
import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Scope;
import falcon.path.Script;
import falcon.statement.Hash;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebPackage extends Widget{

	//	/////////////////////////////////////////////////////////////////////////////
	//	//
	//	//タグ生成
	//	//
	//	/////////////////////////////////////////////////////////////////////////////
	public static Widget factory(String tag,Map atts,List innerTag)throws ExecuteException{
		WebPackage webPackage = new WebPackage();
		webPackage.setName(AttributeUtil.toString(atts,"name"));
		
		Iterator iterator = innerTag.iterator();
		while(iterator.hasNext()){
			Object obj = iterator.next();
			if(obj instanceof WebPackage){
				//パッケージインスタンスの追加（または結合）
				WebPackage newPackage = ((WebPackage)obj);
				// Example: in an outer package named sales, an inner package that is unnamed or
				// named sales has its widgets flattened in, while one named admin is kept as a
				// child.
				if(newPackage.getName() == null || "".equals(newPackage.getName()) ||  newPackage.getName().equals(webPackage.getName())){
					//名前を指定しない、または同じ名前のパッケージは結合
					Iterator appIterator = ((WebPackage)obj).getWidget().keySet().iterator();
					while(appIterator.hasNext()){
						String name = (String)appIterator.next();
						Widget widget = ((WebPackage)obj).getInnerWidget(name);
						// Merged widgets go through addWidget, so each is re-parented to this
						// package, and a name clash with an existing widget throws 7005.
						webPackage.addWidget(widget.getName(),widget);
					}
				}else{
					//異なる名前のパッケージは追加
					webPackage.addWidget(((Widget)obj).getName(),(Widget)obj);
				}
			}else if(obj instanceof Widget){
				//アプリケーションインスタンスの追加
				webPackage.addWidget(((Widget)obj).getName(),(Widget)obj);
			}else if(obj instanceof Event){
				//イベントの追加
				if(webPackage.getEventList() == null){
					// The event list is created only when the first Event is met, so a package
					// without events keeps a null list.
					webPackage.setEventList(new EventList());
				}
				webPackage.getEventList().addEvent((Event)obj);				
			}	
		}
		return webPackage;
	}
	

	/**
	 * A package produces no output of its own when executed.
	 */
	public Object execute(Object in)throws ExecuteException{
		return null;
	}
	

	//ウィジット(タグと１：１対応)
	private Hash _widget = new Hash();
	public Hash getWidget(){
		return _widget;
	}
	public Widget getWidget(String name)throws ExecuteException{
		// A null or empty path is rejected with code 7003 before any evaluation.
		if(name == null || "".equals(name)){
			throw new WidgetException("",7003);
		}
		// A fresh global and local scope pair is built with the web application as the local root,
		// so the script sees that root and not the caller's scopes.
		Scope global = new Scope("global","global",null);
		Scope local = new Scope("local","local",global);
		local.setRoot(WebUtil.getWebApplication());
		Context localcontext = new Context(local);

		Object obj = null;
		try{
			ContextUtil.push(localcontext);
			obj = Script.evaluate(name,this);
		}catch(ExecuteException e){
			//評価に失敗した場合は下の型チェックで例外となる
		}finally{
			// The pop runs in finally, so the caller's context is restored even when evaluation
			// throws.
			ContextUtil.pop();
		}
		
		// This one check covers failed evaluation, null results and non-widget results, and
		// reports them all as code 7004.
		if(!(obj instanceof Widget))throw new WidgetException(name,7004);
		return (Widget)obj;

	}

	public Widget get(String name)throws ExecuteException{
		return getInnerWidget(name);
	}

	public Widget getInnerWidget(String name)throws ExecuteException{
		// A name that is not present returns null instead of throwing.
		return (Widget)_widget.get(name);
	}

	public void addWidget(String name,Widget widget)throws ExecuteException{
		// An existing entry under the same name is never replaced; the call throws 7005 and leaves
		// the old widget in place.
		Widget curWidget = (Widget)_widget.get(name);
		if(curWidget != null){
			throw new WidgetException(name,7005);
		}
		widget.setParent(this);
		_widget.put(name,widget);
	}
}
