/*
 * Runs the child filters for their effects and returns the input unchanged.
 */
package falcon.core;

import falcon.ExecuteException;
import falcon.Pipe;

public class Script extends Pipe {
	
	public Object execute(Object in) throws ExecuteException {
		executeFilter(in);
		return in;
	}
}
