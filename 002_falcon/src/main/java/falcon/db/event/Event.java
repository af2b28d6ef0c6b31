/*
 * A pipeline step run against a database access. A tag's Executable children become its filters,
 * and its attributes supply a command name, a parameter name, an error flag and a condition
 * script. executeEvent first evaluates the condition. When it passes, it optionally runs a
 * parameter assignment script, logs the call and returns the output of the filter chain. When the
 * condition fails it returns null.
 */
package falcon.db.event;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.Pipe;
import falcon.db.Access;
import falcon.db.Find;
import falcon.db.Modify;
import falcon.path.Script;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Event extends Pipe {
	private String _command;
	private String _parameter;
	private Attribute _condition; 
	/**
	 * Set from the "error" attribute and exposed through isForceError; this class does not read
	 * it.
	 */
	private boolean _forceError; 
	/**
	 * Inner tags that are not Executable are ignored; a missing "command" attribute leaves the
	 * command null, which makes this the fallback event in EventList.
	 */
	public static Event factory(String tag, Map atts, List innerTag) throws ExecuteException {
		Event event = new Event();
		for(Iterator iter = innerTag.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if(obj instanceof Executable) {
				event.addFilter(obj);
			}
		}
		event.setCommand(AttributeUtil.toString(atts, "command"));
		event.setParameter(AttributeUtil.toString(atts, "parameter"));
		event.setForceError(AttributeUtil.toboolean(atts, "error"));
		event.setCondition(AttributeUtil.getScript(atts, "condition"));
		return event;
	}
	public Object executeEvent(Object in, Access access) throws ExecuteException {
		if(condition(in)) {
			if(_parameter != null) {
				Script.evaluate(_parameter + " = .", in);
			}
			String mappingName = "";
			String name = "";
			// Without a mapping, the access name is logged as the mapping name; with a mapping, an
			// access that is neither Modify nor Find is not logged.
			if(access.getMapping() != null) {
				mappingName = access.getMapping().getName();
				name = access.getName();
				if(access instanceof Modify) {
					LogUtil.log("do event [" + _command + "] mapping [" + mappingName +"] modify method [" + name +"]. with {" + in +"}", "DB", "DEBUG"); 
				} else if(access instanceof Find){ 
					LogUtil.log("do event [" + _command + "] mapping [" + mappingName +"] find method [" + name +"]. with {" + in +"}", "DB", "DEBUG"); 
				}
			} else {
				mappingName = access.getName();
				LogUtil.log("do event [" + _command + "] mapping [" + mappingName +"]. with {" + in +"}", "DB", "DEBUG"); 
			}
			return executeFilter(in);
		}
		return null;
	}
	/**
	 * No condition means true. A null result means false. Any other non-Boolean result passes only
	 * if its text equals "true", ignoring case, so "yes" or "1" count as false.
	 */
	public boolean condition(Object in) throws ExecuteException {
		Object obj = in;
		if(_condition != null) {
			obj = _condition.execute(in);
			if(obj ==null) {
				return false;
			}
			if(obj instanceof Boolean) {
				return ((Boolean)obj).booleanValue();
			} else {
				String cond = obj.toString();
				return Boolean.valueOf(cond).booleanValue();
			}
		}
		return true;
	}
	
	public String getCommand() {
		return _command;
	}
	public void setCommand(String string) {
		_command = string;
	}
	public String getParameter() {
		return _parameter;
	}
	public void setParameter(String string) {
		_parameter = string;
	}
	public Attribute getCondition() {
		return _condition;
	}
	public void setCondition(Attribute attribute) {
		_condition = attribute;
	}
	public boolean isForceError() {
		return _forceError;
	}
	public void setForceError(boolean b) {
		_forceError = b;
	}
}
