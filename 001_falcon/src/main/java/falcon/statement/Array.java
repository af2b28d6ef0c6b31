package falcon.statement;

import falcon.DumpUtil;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * List(ArrayList).
 * 
 * While an element implements Executable,executes and stores converted value.
 */
public class Array extends ArrayList implements Executable, Dumpable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable ////////////////////////////////////
	public Object execute(Object in) throws ExecuteException
	{
		// Evaluates into a new Array, so this template is left unchanged and can be executed
		// again. Order and size are kept; null elements stay null.
		Array array = new Array();

		Iterator iterator = this.iterator();

		while (iterator.hasNext())
		{
			Object val = iterator.next();

			if (val instanceof Executable)
			{
				val = ((Executable) val).execute(in);
			}

			array.add(val);
		}
		return array;
	}

	public String dump(String tab)
	{
		return DumpUtil.dump(this, tab);
	}
}
