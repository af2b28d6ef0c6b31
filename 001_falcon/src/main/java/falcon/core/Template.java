/*
 * Renders the inner items into one string by running each in list order and joining the non-null
 * results' toString values. Script items run only for their effects and add nothing. Other TagBase
 * items go through executeTag, other Executables through execute, and any other object, such as
 * literal text, is appended as it is. toString joins the items without running them, and
 * Pipeline.getFilter finds templates by their name.
 */
package falcon.core;

import falcon.DumpUtil;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.Iterator;
import java.util.List;

public class Template extends TagBase implements Executable,Dumpable{
	
	private List _innerTag;
	
	public String dump(String tab) {
		StringBuffer dump = new StringBuffer();
		dump.append(DumpUtil.dump(this,tab));
		dump.append(DumpUtil.dump(_innerTag,tab));
		return dump.toString();
	}
	
	/**
	 * コンストラクタ
	 */
	public Template() {
		super();
	}
	
	public Object execute(Object in) throws ExecuteException {
		return executeTemplate(in);
	}
	
	public Object executeTemplate(Object in) throws ExecuteException {
		StringBuffer ret = new StringBuffer();
		for (Iterator iterator = _innerTag.iterator();iterator.hasNext();) {
			Object obj = iterator.next();
			// This test comes before the TagBase one, so a Script's result never reaches the
			// append below.
			if (obj instanceof Script) {
				// Script の結果は出力に含めない
				obj = ((Script)obj).executeTag(in);
				continue;
			} else if (obj instanceof TagBase) {
				obj = ((TagBase)obj).executeTag(in);
			} else if (obj instanceof Executable) {
				obj = ((Executable)obj).execute(in);
			}
			// A null result adds nothing, so an item can give empty output.
			if (obj != null) {
				ret.append(obj.toString());
			}
		}
		return ret.toString();
	}
	
	public String toString() {
		return stringInnerTag();
	}
	
	protected String stringInnerTag() {
		StringBuffer ret = new StringBuffer();
		for (Iterator iterator = _innerTag.iterator();iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj != null) {
				ret.append(obj.toString());
			}
		}
		return ret.toString();
	}

	/**
	 * @return Returns the innerTag.
	 */
	public List getInnerTag() {
		return _innerTag;
	}
	/**
	 * @param list The innerTag to set.
	 */
	public void setInnerTag(List list) {
		this._innerTag = list;
	}
	
	private String _name;
	
	public String getName() {
		return _name;
	}
	
	public void setName(String string) {
		_name = string;
	}
}
