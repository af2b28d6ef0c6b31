/*
 * Builds a Hash from the Items given to addItem, in the order added, evaluating any Executable
 * name or value against the input. The map is returned, or assigned through the to attribute with
 * the input returned instead.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hashtable(LinkedHashMap).
 * 
 * While key or value implements Executable,executes and stores converted value.
 */
public class HashTag extends TagBase implements Executable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable ////////////////////////////////////
	public Object execute(Object in) throws ExecuteException
	{
		Hash hash = new Hash();

		for (Iterator<Item> iterator = _items.iterator(); iterator.hasNext();)
		{
			Item item = iterator.next();

			Object key = item._name;
			Object val = item._value;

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

			// Items whose keys evaluate equal collapse into one entry holding the last value.
			hash.put(key, val);
		}

		if (_to != null)
		{
			_to.assign(hash, in);

			return in;
		}

		return hash;
	}

	public void addItem(Item item)
	{
		_items.add(item);
	}

	/**
	 * execute only reads this list, so the same items yield a fresh Hash on every call.
	 */
	private List<Item> _items = new ArrayList<Item>();

	public void setTo(Attribute to)
	{
		_to = to;
	}

	public Attribute getTo()
	{
		return _to;
	}

	private Attribute _to = null;
}
