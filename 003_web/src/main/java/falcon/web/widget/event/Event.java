/*
 * Event is one step in a widget event pipeline. A factory builds it from tag attributes, and any
 * nested executables become its filters. Both execute and process first check the optional
 * condition. execute may bind the input through a script and then runs the filters. process also
 * marks the shared processor as handling an event and stops early while an error is pending,
 * unless error forcing is on. It then installs a fresh local scope, assigns the input and the
 * command value, logs the call and runs the filters.
 */
package falcon.web.widget.event;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.Pipe;
import falcon.Scope;
import falcon.path.Assignment;
import falcon.path.Script;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * attributes: command, commandValue, parameter, error, condition
 */
public class Event extends Pipe
{
	public Event()
	{
	}
	
	/**
	 * Any nested item that is not an Executable is dropped silently. If the command attribute is
	 * absent, the command stays null, and EventList then treats this event as its fallback for
	 * unmatched commands.
	 */
	public static Event factory(String tag, Map atts, List innerTag) throws ExecuteException
	{
		Event event = new Event();
		
		// set filter
		Iterator i = innerTag.iterator();
		while (i.hasNext())
		{
			Object value = i.next();
			
			if (value instanceof Executable)
			{
				event.addFilter(value);
			}
		}
		
		// commands
		event.setCommand(AttributeUtil.toString(atts, "command"));
		event.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
		event.setParameter(AttributeUtil.toString(atts, "parameter"));
		event.setForceError(AttributeUtil.toboolean(atts, "error"));
		
		// params
		event.setCondition(AttributeUtil.getScript(atts, "condition"));
		
		return event;
	}
	
	public Object execute(Object in) throws ExecuteException
	{
		if (this.condition(in))
		{
			if (_parameter != null)
			{
				// The parameter name is joined into script text. For parameter x this evaluates "x
				// = ." against the input before the filters run.
				Script.evaluate(_parameter + " = .", in);
			}
			
			return this.executeFilter(in);
		}
		
		// When the condition fails, execute returns null, while process returns the input
		// unchanged.
		return null;
	}

	public Object process(Object in) throws ExecuteException
	{
		if (this.condition(in))
		{
			Processor processor = ExecutorUtil.getProcessor();
			// The flag is set before the error check, so an event skipped because of an error
			// still counts as a processed event.
			processor.setProcessEvent(true);

			// error が発生していたら処理しない
			if (!_forceError && processor.isError())
			{
				return in;
			}

			String commandValue = processor.getCommandValue();

			Context context = ContextUtil.get();

			// A new local scope, parented to the context's global scope, replaces the processor's
			// scope on every call. The processor itself is exposed as its "param" subscope. The
			// scope is in place before the assignments below run.
			Scope localScope = new Scope("local", "local", context.getScope("global"));
			localScope.setSubscope("param", processor);

			processor.setScope(localScope);

			if (_parameter != null)
			{
				Assignment.assign(_parameter, in, in);
			}

			if (_commandValue != null)
			{
				Assignment.assign(_commandValue, commandValue, in);
			}

			// The empty defaults let the log line be built even when the processor has no current
			// status.
			String aliasName = "";
			String widgetName = "";
			if (processor.getStatus() != null)
			{
				aliasName = processor.getStatus().getAliasName();
				widgetName = processor.getStatus().getWidget().getName();
			}
			LogUtil.log("do event [" + _command + "] at widget [" + widgetName + "] named [" + aliasName + "]", "WEB", "INFO");
			LogUtil.log("parameter=[" + in + "] commandValue=[" + commandValue + "]", "WEB_PARAM", "INFO");
			String aclString = "";
			if (processor.getAcl() != null)
			{
				aclString = processor.getAcl().toString();
			}
			LogUtil.log("acl=[" + aclString + "]", "ACL", "DEBUG");

			return this.executeFilter(in);
		}
		else
		{
			return in;
		}
	}
	
	/**
	 * With no condition the answer is true, and a null result is false. Any result that is not
	 * Boolean is parsed through Boolean.valueOf on its string form, so only text equal to "true"
	 * in any letter case passes. For example, "TRUE" passes, but "yes" or the number 1 gives
	 * false.
	 */
	public boolean condition(Object in) throws ExecuteException
	{
		Object obj = in;
		
		if (_condition != null)
		{
			obj = _condition.execute(in);
			
			if (obj == null)
			{
				return false;
			}
			
			if (obj instanceof Boolean)
			{
				return ((Boolean)obj).booleanValue();
			}
			else
			{
				String string = obj.toString();
				return Boolean.valueOf(string).booleanValue();
			}
		}
		
		return true;
	}
	
	public String getCommand() {
		return _command;
	}
	public void setCommand(String command) {
		this._command = command;
	}
	public String getParameter() {
		return _parameter;
	}
	public void setParameter(String parameter) {
		this._parameter = parameter;
	}
	public String getCommandValue() {
		return _commandValue;
	}
	public void setCommandValue(String commandValue) {
		this._commandValue = commandValue;
	}
	public Attribute getCondition() {
		return _condition;
	}
	public void setCondition(Attribute condition) {
		this._condition = condition;
	}
	public boolean isForceError()
	{
		return _forceError;
	}
	public void setForceError(boolean forceError)
	{
		this._forceError = forceError;
	}
	private String _command;
	private String _parameter;
	private String _commandValue;
	private Attribute _condition;
	private boolean _forceError;
}
