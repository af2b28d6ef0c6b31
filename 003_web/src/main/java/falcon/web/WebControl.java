/*
 * Runs one HTTP request through the framework's named application paths. With no session status,
 * it runs "application:/session" and then either sends an ajax reload message or renders the whole
 * page. With a session, it advances the sequence, decodes the request, validates it except for
 * navigation and cancel commands, processes the command and commits the database. It then returns
 * the result, writes an ajax XML reply, or renders the page. Each phase pushes its Processor,
 * Validator or Renderer onto ExecutorUtil and pops it in a finally block, so the called paths see
 * the right executor. The database context is closed at the end.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.FalconUtil;
import falcon.LogUtil;
import falcon.db.DbContextUtil;
import falcon.db.DbException;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebControl implements Executable
{
	/**
	 * Every phase runs its named application path through this method.
	 */
	public Object execute(Object in, String name)
			throws ExecuteException
	{
		return FalconUtil.get().execute(in, name);
	}

	public Object execute(Object in)
			throws ExecuteException
	{
		in = null;

		try
		{
			Context context = ContextUtil.get();
			HttpServletRequest request = WebUtil.getRequest();
			HttpServletResponse response = WebUtil.getResponse();
			WebApplication.Status status = WebUtil.getWebStatus();
			WebApplication webApplication = WebUtil.getWebApplication();

			setWebApplication(webApplication);

			// no session status yet: create one and render the initial screen
			if (status == null)
			{
				Processor processor = new Processor(context);

				try
				{
					ExecutorUtil.push(processor);

					// The session path is expected to create the web status, which is read back
					// from WebUtil right after.
					execute(null, "application:/session");
					setWebStatus(WebUtil.getWebStatus());
				}
				finally
				{
					ExecutorUtil.pop();
				}

				String ajax = request.getParameter("ajax");
				// A first request that is ajax ("true" in any case) cannot be answered in place,
				// so the client is told to reload.
				if ((ajax != null) && ("true".equalsIgnoreCase(ajax)))
				{
					PrintWriter out;
					response.setContentType("text/xml; charset=UTF-16");
					response.setHeader("Pragma", "No-Cache");
					response.setDateHeader("Expires", 0L);
					response.setHeader("Cache-Control", "no-Cache");

					try
					{
						out = new PrintWriter(new OutputStreamWriter(response.
								getOutputStream(), "UTF-16"));

						out.print("<ajax reload=\"true\"></ajax>");

						out.flush();
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}

					setAjax(true);

					return null;
				}

				response.setContentType("text/html; charset=Shift_JIS");

				Renderer renderer = new Renderer(context);
				// The renderer is registered as the "param" subscope of the local scope, so
				// templates can reach it.
				context.getScope("local").setSubscope("param", renderer);
				Object object;

				try
				{
					ExecutorUtil.push(renderer);

					object = execute(null, "application:/render");
				}
				finally
				{
					ExecutorUtil.pop();
				}

				return object;
			}
			// The sequence is advanced before decoding, so a session at 3 moves to 4 even if
			// decoding then fails.
			status.addSequence();

			setWebStatus(status);

			try
			{
				// Logging is stopped while the request is decoded and is restarted in the finally
				// block, even when decoding throws.
				LogUtil.stop(true);

				_decoder.decodeRequest();
			}
			catch (InvalidSessionException e)
			{
				PrintWriter out;

				// A non-ajax request with an invalid session gets no output, and the ajax flag is
				// cleared.
				if (!_decoder.isAjax())
				{
					setAjax(false);

					return null;
				}

				try
				{
					response.setContentType("text/xml; charset=UTF-16");
					response.setHeader("Pragma", "No-Cache");
					response.setDateHeader("Expires", 0L);
					response.setHeader("Cache-Control", "no-Cache");

					out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-16"));

					out.print("<ajax reload=\"true\"></ajax>");

					out.flush();

					setAjax(true);
				}
				catch (UnsupportedEncodingException e1)
				{
				}
				catch (IOException e1)
				{
				}

				return null;
			}
			finally
			{
				LogUtil.stop(false);
			}

			if (_decoder.isHasRequest())
			{
				Validator validator = new Validator(context);

				String command = _decoder.getCommandBody();

				// navigation and cancel commands skip validation
				if ((!("#cancel".equals(command))) && (!("#first".equals(command))) && (!("#prev".equals(command))) && (!("#next".equals(command))) && (!("#last".equals(command))))
				{
					try
					{
						ExecutorUtil.push(validator);

						validator.setInput(_decoder.getInput());

						execute(null, "application:/validator");
					}
					finally
					{
						ExecutorUtil.pop();
					}
				}

				if (_decoder.isAjax())
				{
					setAjax(true);
				}

				Processor processor = new Processor(context);

				Object processResult = null;
				try
				{
					ExecutorUtil.push(processor);

					processor.setCommand(_decoder.getCommand(), _decoder.getCommandValue());

					processor.setAjax(_decoder.isAjax());

					// The validation outcome is passed on, so processing can react to input
					// errors.
					processor.setError(validator.isError());

					context.getScope("local").setSubscope("param", processor);

					processResult = execute(null, "application:/process");

					if (!(processor.isProcessed()))
					{
						LogUtil.log("command [" + processor.getCommand() + "] was not catched", "WEB", "WARNING");
					}

					try
					{
						// The database is committed after processing and before any response is
						// written.
						DbContextUtil.get().commit();
					}
					catch (DbException dbe)
					{
						throw dbe;
					}

					if (!(_decoder.isAjax()))
					{
						// The dirty flag is recorded only on this non-ajax path.
						_dirty = processor.isDirty();

						if (processResult != null)
						{
							return processResult;
						}

						return null;
					}

					try
					{
						PrintWriter out;
						response.setContentType("text/xml; charset=UTF-16");
						response.setHeader("Pragma", "No-Cache");
						response.setDateHeader("Expires", 0L);
						response.setHeader("Cache-Control", "no-Cache");

						out = new PrintWriter(new OutputStreamWriter(response.getOutputStream(), "UTF-16"));

						// The ajax reply is chosen in order: a processing result is sent as CDATA,
						// a partial render of the ajax form is used when the processor is ajax,
						// not dirty and has a form, and otherwise the whole body is rendered.
						if (processResult != null)
						{
							out.print("<ajax><![CDATA[" + processResult + "]]></ajax>");
						}
						else if ((processor.isAjax()) && (!(processor.isDirty())) && (processor.getAjaxForm() != null))
						{
							Renderer renderer = new Renderer(context);
							context.getScope("local").setSubscope("param", renderer);
							Object render = null;

							try
							{
								ExecutorUtil.push(renderer);

								renderer.setAjax(true);
								renderer.setAjaxForm(processor.getAjaxForm());
								execute(null, "application:/render");
								render = renderer.getAjaxRender();
								// When no partial render was produced, the top render set during
								// body rendering is sent without a target.
								if (render == null)
								{
									render = renderer.getAjaxRenderTop();
									out.print("<ajax><![CDATA[" + render + "]]></ajax>");
								}
								else
								{
									// The target id is "id_" followed by a hash of the rendered
									// part's name.
									String id = EncryptUtil.hash(renderer.getAjaxRenderName());
									out.print("<ajax target=\"id_" + id + "\"><![CDATA[" + render + "]]></ajax>");
								}
							}
							finally
							{
								ExecutorUtil.pop();
							}
						}
						else
						{
							Renderer renderer = new Renderer(context);
							context.getScope("local").setSubscope("param", renderer);
							Object render = null;

							try
							{
								ExecutorUtil.push(renderer);

								renderer.setAjax(true);
								renderer.setAjaxForm(processor.getAjaxForm());
								execute(null, "application:/render");
								render = renderer.getAjaxRenderTop();
								out.print("<ajax><![CDATA[" + render + "]]></ajax>");
							}
							finally
							{
								ExecutorUtil.pop();
							}
						}

						out.flush();

						return null;
					}
					catch (UnsupportedEncodingException e)
					{
					}
					catch (IOException e)
					{
					}
				}
				finally
				{
					// Pops the processor pushed above. The renderers pushed inside pop themselves
					// in their own finally blocks.
					ExecutorUtil.pop();
				}
			}

			// Reached when the decoder found no request, or when writing the ajax reply failed
			// with an I/O error.
			Renderer renderer = new Renderer(context);
			context.getScope("local").setSubscope("param", renderer);
			Object object;

			try
			{
				ExecutorUtil.push(renderer);

				object = execute(null, "application:/render");

				response.setContentType("text/html; charset=Shift_JIS");
			}
			finally
			{
				ExecutorUtil.pop();
			}

			return object;
		}
		finally
		{
			try
			{
				// Runs on every exit path, and errors while closing are ignored.
				DbContextUtil.get().close();
			}
			catch (DbException dbe)
			{
			}
		}
	}

	/**
	 * One decoder per WebControl, reused across calls to execute.
	 */
	private Decoder _decoder = new Decoder();
	private boolean _dirty = false;
	/**
	 * Changed only through setDownload.
	 */
	private boolean _download = false;
	private WebApplication _webApplication;
	private WebApplication.Status _webStatus;
	private boolean _ajax = false;

	public WebApplication getWebApplication()
	{
		return _webApplication;
	}

	public void setWebApplication(WebApplication webApplication)
	{
		this._webApplication = webApplication;
	}

	public WebApplication.Status getWebStatus()
	{
		return _webStatus;
	}

	public void setWebStatus(WebApplication.Status webStatus)
	{
		this._webStatus = webStatus;
	}

	public Decoder getDecoder()
	{
		return _decoder;
	}

	public boolean isDirty()
	{
		return _dirty;
	}

	public boolean isDownload()
	{
		return _download;
	}

	public void setDownload(boolean download)
	{
		this._download = download;
	}

	public boolean isAjax()
	{
		return this._ajax;
	}

	public void setAjax(boolean ajax)
	{
		this._ajax = ajax;
	}
}
