/*
 * Always yields null, whatever input it is given.
 */
package falcon.statement;

import falcon.ExecuteException;
import falcon.TagBase;

/**
 * null 要素
 * NULLを返す
 *
 */
public class Null extends TagBase {

	public Object execute(Object in) throws ExecuteException {
		return null;
	}

}
