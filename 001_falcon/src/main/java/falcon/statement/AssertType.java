package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * Fails with 4003 unless the input is an instance of the class named by the type attribute (a
 * fully qualified name). An unknown class name gives 4005, as in Create. The input is returned
 * unchanged.
 */
public class AssertType extends TagBase implements Executable
{
	public Object execute(Object in) throws ExecuteException
	{
		Object type = _type.execute(in);

		Class aClass = null;
		try
		{
			aClass = Class.forName(String.valueOf(type));
		}
		catch (ClassNotFoundException e)
		{
			throw new StatementException(_type, 4005);
		}

		// A null input is an instance of nothing.
		if (!aClass.isInstance(in))
		{
			String actual = (in == null) ? "null" : in.getClass().getName();
			throw new StatementException("expected:<" + aClass.getName() + "> but was:<" + actual + ">", 4003);
		}
		return in;
	}

	public Attribute getType()
	{
		return _type;
	}

	public void setType(Attribute type)
	{
		_type = type;
	}

	private Attribute _type;
}
