/*
 * Serves a Falcon script application over HTTP. On init it creates the engine, bootstraps the web,
 * db and configured packages, and loads the application file named by the "file" init parameter.
 * Every GET or POST goes through doGet, which stores a FalconSession in the session and picks a
 * script path from the path info or the "control" parameter. execute then builds a per-request
 * context, runs the script, chooses the output type and commits the database context. When a
 * FalconSession is unbound from its HTTP session, it runs the application's sessionClose script in
 * a similar context.
 */
package falcon.web.servlet;

import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Falcon;
import falcon.FalconUtil;
import falcon.LogUtil;
import falcon.Scope;
import falcon.TagBase;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.loader.Location;
import falcon.path.Script;
import falcon.web.InvalidSessionException;
import falcon.web.WebControl;
import falcon.web.WebLog;
import falcon.web.WebUtil;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.commons.fileupload.DiskFileUpload;

public class FalconServlet extends HttpServlet {

	public void init( ServletConfig config ) throws ServletException{
		super.init( config );
		try {
			// Setup failures surface as ServletException, so the container does not put the
			// servlet in service.
			initialize();
		}catch( ExecuteException e ) {
			throw new ServletException( e );
		}
	}
	
	public void initialize() throws ExecuteException {
		// bootstrap must run first because loadApplication uses the engine it creates.
		bootstrap();
		loadApplication();
	}
	
	public void bootstrap() throws ExecuteException {
		// A new engine replaces any earlier one; the "init" control relies on this to reload.
		_falcon = new Falcon();
		
		LogUtil.setLogInstance(new WebLog());
		_falcon.bootstrap("falcon.web");
		_falcon.bootstrap("falcon.db");
		String confpackage = getServletConfig().getInitParameter("package");
		if( confpackage != null ) {
			// Package names may be separated by commas or spaces. "a, b" splits into "a", "" and
			// "b", and the empty piece is skipped.
			String[] packages = confpackage.split("[, ]");
			for( int i = 0 ; i < packages.length ; i++ ) {
				if( "".equals(packages[i]) ) continue;
				_falcon.bootstrap(packages[i]);
			}
		}
	}
	
	public void loadApplication() throws ExecuteException {
		String appFile = getServletConfig().getInitParameter("file");
		Context context = _falcon.context();
		// The servlet context is placed in the global scope before loading, so the application
		// file can reach it while it is read.
		context.getScope("global").setSubscope("context", getServletContext());
		try {
			// Loading runs with this context pushed, and finally pops it even when loading fails.
			ContextUtil.push(context);
			Object app = _falcon.load(new Location(getServletContext().getRealPath("/WEB-INF/falcon/" + appFile)), context);
			_application = _falcon.application(app);
			_falcon.initApplication(_application);
		}finally {
			ContextUtil.pop();
		}
	}
	
	public Object execute( String path, HttpServletRequest request, HttpServletResponse response ) throws ExecuteException {
		// Each call gets a fresh context for the loaded application. The servlet context, request,
		// session and response become subscopes of its global scope for scripts to read.
		Context context = _falcon.context( _application );
		// コンテキスト情報の設定
		context.getScope("global").setSubscope("context", getServletContext());
		context.getScope("global").setSubscope("request", request);
		if( request != null ) {
			HttpSession session = request.getSession( true );
			// This is the FalconSession that doGet stored under "FALCON".
			FalconSession sessionObject = (FalconSession)session.getAttribute("FALCON");
			context.getScope("global").setSubscope("session", sessionObject);
		}
		context.getScope("global").setSubscope("response", response);
		try {
			ContextUtil.push( context );
			WebControl webControl = new WebControl();
			// A new WebControl per request lets the script mark the reply as a download or Ajax,
			// which is checked below.
			WebUtil.setWebControl( webControl );
			FalconUtil.set( _falcon );
			Object exec;
			try {
				// An undefined path is logged and answered with an empty string, so doGet still
				// writes headers and an empty body.
				exec = Script.evaluate(path, null);
			}catch( ExecuteException e ) {
				LogUtil.log("path [" + path + "] was not defined.", "WEB", "WARNING");
				return "";
			}
			Object out = null;
			// Tags run through executeTag and other executables through execute; anything else
			// leaves out null.
			if( exec instanceof TagBase ) {
				out = ((TagBase)exec).executeTag(null);
			}
			else if( exec instanceof Executable ) {
				out = ((Executable)exec).execute(null);
			}
			// For a download, null is returned so doGet writes nothing more.
			if( webControl.isDownload() ) {
				return null;
			}
			else if( webControl.isAjax() ) {
				if( out != null ) {
					try {
						response.setContentType("text/xml; charset=UTF-16");
						response.setHeader("Pragma", "No-Cache");
					    response.setDateHeader("Expires", 0);
					    response.setHeader("Cache-Control", "no-Cache");
						// Ajax output is written here as UTF-16 XML with the result wrapped in
						// CDATA. null then stops doGet from writing again, and write errors are
						// dropped.
						PrintWriter writer = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-16"));
						writer.print("<ajax><![CDATA[" + out + "]]></ajax>");
						writer.flush();
						return null;
					}
					catch( UnsupportedEncodingException uee ) {
						return null;
					}
					catch( IOException ioe ) {
						return null;
					}
				}
				else {
					return null;
				}
			}
			else {
				if( out != null ) {
					// The header declares Shift_JIS, and doGet writes the body with MS932.
					response.setContentType("text/html; charset=Shift_JIS");
					return out;
				}
				else {
					// A page script that returns nothing is answered with a redirect: to the
					// context root when path info is present, otherwise to "".
					try {
						if( response != null )  {
							if( request != null && request.getPathInfo() != null )
								response.sendRedirect(request.getContextPath() + "/");
							else
								response.sendRedirect("");
						}
					} catch (IOException e) {}
					return null;
				}
			}
		}
		catch( ExecuteException e ) {
			try {
				// Rollback errors are ignored so the script's exception is the one rethrown.
				DbContextUtil.get().rollback();
			} catch (DbException e1) {}
			throw e;
		}
		finally {
			try {
				// Commit runs on every exit, including after the rollback above. A commit error
				// becomes a RuntimeException, and the inner finally still pops the context.
				DbContextUtil.get().commit();
			} catch (DbException e1) {
				throw new RuntimeException(e1);
			} finally {
				ContextUtil.pop();
			}
		}
	}
	
	protected boolean executeControl(String control)
	{
		// Control commands are honoured only when the "developMode" init parameter is exactly
		// "DEVELOP"; otherwise doGet runs the execute script.
		if( control != null ) {
			String developMode = getServletConfig().getInitParameter("developMode");
			if ("DEVELOP".equals(developMode)) {
				return true;
			}
		}
		return false;
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try {
			Object out = null;
			HttpSession session = request.getSession(false);
			if( session == null ) {
				session = request.getSession(true);
			}
			// The FalconSession is stored before any script runs, so execute finds it under
			// "FALCON".
			if( session.getAttribute("FALCON") == null ) {
				session.setAttribute("FALCON", new FalconSession(session.getId()));
			}
			if( request.getPathInfo() != null ) {
				// Path info "/list" runs "application:/public/list". Path info "/" runs nothing
				// and leaves out null, so the method returns without writing.
				if( !"/".equals(request.getPathInfo())) {
					out = execute("application:/public" + request.getPathInfo(), request, response);		
				}
				if( out == null ) {
					return;
				}
			}
			else {
				// For multipart requests the control parameter is not read; they run the execute
				// script.
				if( !DiskFileUpload.isMultipartContent(request)) {
					String control = request.getParameter("control");
					if( executeControl(control) ) {
						// "init" rebuilds the engine and reloads the application, then invalidates
						// the session, which unbinds its FalconSession and so runs sessionClose,
						// and redirects to the root.
						if( control.equals("init") ) {
							bootstrap();
							loadApplication();
							out = null;
							request.getSession(true).invalidate();
							response.sendRedirect(request.getContextPath() + "/");
						}
						else if( !"".equals(control) ) {
							out = execute("application:/" + control, request, response);
						}
						if( out == null ) {
							return;
						}
					}
					else {
						out = execute("application:/execute", request, response);		
						if( out == null ) {
							return;
						}
					}
				}
				else {
					out = execute("application:/execute", request, response);		
					if( out == null ) {
						return;
					}
				}
			}
			// Caching is disabled before the body is written; the writer is flushed but not
			// closed.
			response.setHeader("Pragma", "No-Cache");
		    response.setDateHeader("Expires", 0);
		    response.setHeader("Cache-Control", "no-Cache");
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "MS932"));
			writer.print(out);
			writer.flush();
		}
		catch( InvalidSessionException e ) {
			// An invalid session is answered with a redirect to "" instead of an error.
			response.sendRedirect("");
		}
		catch( ExecuteException e ) {
			throw new ServletException(e);
		}
		catch( Throwable e ) {
			// Other throwables are printed to standard error, then wrapped for the container.
			e.printStackTrace();
			throw new ServletException(e);
		}
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// POST is handled exactly as GET.
		doGet( request, response );
	}
	
	/**
	 * A non-static inner class, so it uses this servlet's current _falcon and _application. The
	 * map itself is what scripts see as the session scope.
	 */
	public class FalconSession extends HashMap implements HttpSessionBindingListener {
		public FalconSession(String id) {
			_id = id;
		}
		public String getId() {
			return _id;
		}
		public void valueBound(HttpSessionBindingEvent event) {
		}
		/**
		 * Runs when removed from its HTTP session. It mirrors execute without request or response:
		 * a missing sessionClose is only logged, script errors are rolled back and not rethrown,
		 * and commit and pop errors are ignored.
		 */
		public void valueUnbound(HttpSessionBindingEvent event) {
			Context context = _falcon.context( _application );
			// コンテキスト情報の設定
			context.getScope("global").setSubscope("context", getServletContext());
			context.getScope("global").setSubscope("session", this);
			try {
				ContextUtil.push( context );
				WebControl webControl = new WebControl();
				WebUtil.setWebControl( webControl );
				FalconUtil.set( _falcon );
				Object exec;
				try {
					exec = Script.evaluate("application:/sessionClose", null);
				}catch( ExecuteException e ) {
					LogUtil.log("path [application:/sessionClose] was not defined.", "WEB", "WARNING");
					return;
				}
				Object out = null;
				if( exec instanceof TagBase ) {
					out = ((TagBase)exec).executeTag(null);
				}
				else if( exec instanceof Executable ) {
					out = ((Executable)exec).execute(null);
				}
			}
			catch( ExecuteException e ) {
				try {
					DbContextUtil.get().rollback();
				} catch (DbException e1) {}
			}
			finally {
				try {
					DbContextUtil.get().commit();
				} catch (DbException e1) {}
				try {
					ContextUtil.pop();
				} catch (ExecuteException e1) {}
			}
		}
		private String _id;
	}

	/**
	 * Shared by every request; set by bootstrap and loadApplication.
	 */
	protected Falcon _falcon;
	protected Scope _application;
}
