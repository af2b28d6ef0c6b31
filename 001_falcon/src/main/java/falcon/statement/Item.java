/*
 * Holds one key and value for HashTag, which reads the public fields directly and evaluates either
 * one that is Executable.
 */
package falcon.statement;

/**
 * represents hash item.
 */
public class Item
{
	public Object getName()
	{
		return _name;
	}

	public Object getValue()
	{
		return _value;
	}

	public void setName(Object name)
	{
		this._name = name;
	}

	public void setValue(Object value)
	{
		this._value = value;
	}

	/**
	 * key
	 */
	public Object _name;

	/**
	 * value
	 */
	public Object _value;
}
