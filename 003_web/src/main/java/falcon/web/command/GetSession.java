/*
 * Reads one entry from the session parameter map. If the session holds no map, it first creates an
 * empty map and stores it. With a value attribute the entry is assigned through it and the input
 * is returned; otherwise the entry itself is returned.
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

public class GetSession extends TagBase implements Executable{

	private String _name;
	
	private Attribute _value;
	
	public GetSession(){	
	}
	
	public static GetSession factory(String tag, Map atts, List innerTag)
	    throws ExecuteException {
		GetSession session = new GetSession();
		session._name = AttributeUtil.toString(atts, "name");
		session._value = AttributeUtil.getAssign(atts, "value");
		return session;
	}
	
	public Object execute(Object in) throws ExecuteException{
		Object obj = WebUtil.getSessionParameter();
		
		if(obj == null || !(obj instanceof Map)){
			obj = new Hash();
			WebUtil.setSessionParameter(obj);
		}
		
		Object val = ((Map)obj).get(_name);
		
		if(_value != null){
			_value.assign(val, in);
		}else{
			return val;
		}
		
		return in;
	}
	
}
