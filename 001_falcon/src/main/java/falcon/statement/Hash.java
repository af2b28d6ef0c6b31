/*
 * A LinkedHashMap that can be evaluated. execute builds a new Hash in insertion order, running any
 * Executable key or value against the input and copying the rest, and leaves this map unchanged.
 */
package falcon.statement;

import falcon.Executable;
import falcon.ExecuteException;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Hashtable(LinkedHashMap).
 * 
 * While key or value implements Executable,executes and stores converted value.
 */
public class Hash extends LinkedHashMap implements Executable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable ////////////////////////////////////
	public Object execute(Object in) throws ExecuteException
	{
		Hash hash = new Hash();

		Iterator iterator = this.keySet().iterator();

		while (iterator.hasNext())
		{
			Object key = iterator.next();
			Object val = this.get(key);

			// key
			if (key instanceof Executable)
			{
				key = ((Executable) key).execute(in);
			}

			// value
			if (val instanceof Executable)
			{
				val = ((Executable) val).execute(in);
			}

			// If two keys evaluate equal, the later value replaces the earlier one but keeps the
			// first key's position.
			hash.put(key, val);
		}
		return hash;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		Iterator iterator = this.keySet().iterator();

		buf.append("{");

		while (iterator.hasNext())
		{
			Object key = iterator.next();
			Object val = this.get(key);

			// Only "{" is in the buffer before the first entry, so separators start at the second
			// entry. A result looks like {a='x', b=1}: String values are quoted and other values
			// use toString.
			if (buf.length() > 1)
			{
				buf.append(", ");
			}

			buf.append(key.toString()).append("=");

			if (val != null)
			{
				if (val instanceof String)
				{
					buf.append("'").append(((String)val)).append("'");
				}
				else
				{
					buf.append(val.toString());
				}
			}
			else
			{
				buf.append("null");
			}
		}

		buf.append("}");

		return buf.toString();
	}
}
