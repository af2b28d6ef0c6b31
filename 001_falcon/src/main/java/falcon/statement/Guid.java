/*
 * Returns a new random UUID, as its 36-character hyphenated string, on each execute call; the
 * input is ignored.
 */
package falcon.statement;

import falcon.ExecuteException;
import falcon.TagBase;

import java.util.UUID;

/**
 * Create unique id.
 */
public class Guid extends TagBase
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable /////////////////////////////////
	public Object execute(Object in) throws ExecuteException
	{
		return UUID.randomUUID().toString();
	}

}
