/*
 * FireEvent is an executable tag that raises a widget event while a request runs. The parameter is
 * the input, or the result of the parameter script when one is set. With a processor, a
 * target-less fire goes up through the current status, and a fire with a target goes to that named
 * child. Without a processor, it falls back to the web status's screen status. An event that
 * nothing handles only logs a warning, and the input is always returned unchanged.
 */
package falcon.web.widget.event;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.WebApplication;
import falcon.web.WebUtil;

import java.util.List;
import java.util.Map;

/**
 * attributes: command, commandValue, target, parameter, error
 */
public class FireEvent extends TagBase implements Executable
{
	public FireEvent()
	{
	}
	
	public static FireEvent factory(String tag, Map atts, List innerTag) throws ExecuteException
	{
		FireEvent fire = new FireEvent();
		fire._command = AttributeUtil.toString(atts, "command");
		fire._commandValue = AttributeUtil.toString(atts, "commandValue");
		fire._target = AttributeUtil.toString(atts, "target");
		fire._parameter = AttributeUtil.getScript(atts, "parameter");
		fire._forceError = AttributeUtil.toboolean(atts, "error");
		return fire;
	}
	
	public Object execute(Object in) throws ExecuteException
	{
		ContextUtil.get();

		Processor processor = ExecutorUtil.getProcessor();

		// パラメータ評価
		Object parameter = in;
		// The parameter script is evaluated even when no processor or status exists to receive the
		// event.
		if (_parameter != null)
		{
			parameter = _parameter.execute(in);
		}

		// イベント発行
		if (processor != null)
		{
			// The boolean forceError is passed along with the command, command value and
			// parameter. A false return means no handler caught the event.
			if (_target == null)
			{
				LogUtil.log("fire event [" + _command + "] to parent.", "WEB", "INFO");
				LogUtil.log("parameter=[" + parameter + "]", "WEB_PARAM", "INFO");
				if (!processor.getStatus().fireRecurciveEvent(_command, _commandValue, parameter, _forceError))
				{
					LogUtil.log("fire event [" + _command + "] to parent was not catched", "WEB", "WARNING");
				}
			}
			else
			{
				LogUtil.log("fire event [" + _command + "] to target [" + _target + "].", "WEB", "INFO");
				LogUtil.log("parameter=[" + parameter + "]", "WEB_PARAM", "INFO");
				if (!processor.getStatus().fireChildEvent(_command, _commandValue, _target, parameter, _forceError))
				{
					LogUtil.log("fire event [" + _command + "] to target [" + _target + "] was not catched", "WEB", "WARNING");
				}
			}
		}
		else
		{
			// In this fallback path the target attribute is not used. The event always goes
			// recursively through the screen status, and nothing happens when no web status or
			// screen status exists.
			WebApplication.Status status = WebUtil.getWebStatus();

			if (status != null && status.getScreenStatus() != null)
			{
				if (!status.getScreenStatus().fireRecurciveEvent(_command, _commandValue, parameter, _forceError))
				{
					LogUtil.log("fire event [" + _command + "] to parent was not catched", "WEB", "WARNING");
				}
			}
		}

		return in;
	}
	
	private String _command;
	private String _commandValue;
	private String _target;
	private Attribute _parameter;
	private boolean _forceError;
}
