/*
 * Returns the JVM's available processor count as an Integer and ignores the input.
 */
package falcon.core;

import falcon.ExecuteException;
import falcon.TagBase;

public class Processors extends TagBase {
	
	public Object execute(Object in) throws ExecuteException {
		return new Integer(Runtime.getRuntime().availableProcessors());
	}
}
