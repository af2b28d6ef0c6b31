/*
 * Static accessors that find web objects in the scopes of the current Context from ContextUtil.
 * The control, session, request and response sit in subscopes of the global scope, and the web
 * application sits in the web subscope of the application scope. The status and a parameter object
 * are kept in the session map under the keys status and parameter. Accessors that find an object
 * of the wrong type throw a WebException.
 */
package falcon.web;

import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Scope;
import falcon.web.servlet.FalconServlet;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtil{
	public static WebControl getWebControl()throws ExecuteException{
		//contextからスコープを取り出し、制御用インスタンスを取得する
		Object webControl = ContextUtil.get().getScope("global").getSubscope("control").getRoot();
		// A null or non-WebControl root gives code 7000.
		if(webControl instanceof WebControl){
			return (WebControl)webControl;
		}
		throw new WebException("",7000);
	}
	
	public static void setWebControl(WebControl control)throws ExecuteException{
		ContextUtil.get().getScope("global").setSubscope("control",control);
	}
	
	public static WebApplication getWebApplication()throws ExecuteException{
		//contextからスコープを取り出し、アプリケーションを取得する
		try{
			// Any missing scope or subscope in this chain raises a NullPointerException, which the
			// catch below turns into the same 7006 used for a wrong type.
			Object webApp = ContextUtil.get().getScope("application").getSubscope("web").getRoot();
			if(!(webApp instanceof WebApplication)){
				throw new WebException("",7006);
			}
			return (WebApplication)webApp;
		}catch(NullPointerException e){
			throw new WebException("",7006);
		}
	}
	
    public static WebApplication.Status getWebStatus()throws ExecuteException{
    	Map session = getSession();
    	// The getters return null when there is no session, while the setters throw 7000 instead
    	// of storing the value anywhere else.
    	return session == null ? null : (WebApplication.Status)session.get("status");
    }

    public static void setWebStatus(WebApplication.Status status)throws ExecuteException{
		Map session = getSession();
    	if(session == null)throw new WebException("",7000);
    	session.put("status",status);
    }

    public static Object getSessionParameter()throws ExecuteException{
		Map session = getSession();
    	return session == null ? null : session.get("parameter");
    }

    public static void setSessionParameter(Object parameter)throws ExecuteException{
    	Map session = getSession();
		if(session == null)throw new WebException("",7000);
		session.put("parameter",parameter);
    }
	
    public static FalconServlet.FalconSession  getSession()throws ExecuteException{
		Scope global = ContextUtil.get().getScope("global");
		// A missing global scope or session subscope means no session and returns null. A session
		// subscope whose root is not a FalconSession, including a null root, throws 7000 instead.
		if(global == null)return null;
		Scope scopeSession = global.getSubscope("session");
		if(scopeSession == null)return null;
		
    	Object session = scopeSession.getRoot();
    	if(session instanceof FalconServlet.FalconSession){
    		return (FalconServlet.FalconSession)session;
    	}
		throw new WebException("",7000);
    }
	
    public static HttpServletRequest  getRequest()throws ExecuteException{
    	//contextからスコープを取り出し、リクエストを取得する
    	Object request = ContextUtil.get().getScope("global").getSubscope("request").getRoot();
    	// A missing or wrong-typed request root gives code 7000; getResponse below follows the
    	// same rule.
    	if(request instanceof HttpServletRequest){
    		return (HttpServletRequest)request;
    	}
		throw new WebException("",7000);
    }
	
    public static HttpServletResponse  getResponse()throws ExecuteException{
    	//contextからスコープを取り出し、レスポンスを取得する
    	Object response = ContextUtil.get().getScope("global").getSubscope("response").getRoot();
    	if(response instanceof HttpServletResponse){
    		return (HttpServletResponse)response;
    	}
		throw new WebException("",7000);
    }
}
