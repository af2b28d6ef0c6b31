/*
 * Stores one value in the session parameter map under the name attribute. If the session holds no
 * map, it first creates an empty map and stores it. The value is the value script's result, or the
 * input itself when no value attribute is given; the input is returned unchanged.
 */
package falcon.web.command;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.statement.Hash;
import falcon.web.WebUtil;

import java.util.List;
import java.util.Map;

public class SetSession extends TagBase implements Executable{

	private String _name;
	
	private Attribute _value;
	
	public SetSession(){
		
	}
	
	public static SetSession factory(String tag, Map atts, List innerTag)
	    throws ExecuteException{
		SetSession session = new SetSession();
		session._name = AttributeUtil.toString(atts, "name");
		session._value = AttributeUtil.getScript(atts, "value");
		return session;
	}
	
	public Object execute(Object in) throws ExecuteException{
		Object obj = WebUtil.getSessionParameter();
		if(obj==null ||!(obj instanceof Map)){
			obj = new Hash();
			WebUtil.setSessionParameter(obj);
		}
		Object value = in;
		if(_value != null)
			value = _value.execute(in);
		((Map)obj).put(_name, value);
		return in;
	}

}
