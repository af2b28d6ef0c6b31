/*
 * Returns the environment variable named by name, or null when it is not defined.
 */
package falcon.core;

import falcon.ExecuteException;
import falcon.TagBase;

public class Env extends TagBase {
	public Object execute(Object in) throws ExecuteException {
		return System.getenv(_name);
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	private String _name;
}
