package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.OperatorUtil;
import falcon.TagBase;

/**
 * Fails with 4002 unless the input equals the value of the equal attribute, as the == operator
 * decides. The input is returned unchanged.
 */
public class AssertEqual extends TagBase implements Executable
{
	public Object execute(Object in) throws ExecuteException
	{
		Object expected = null;
		if (_equal != null)
		{
			expected = _equal.execute(in);
		}

		if (!Boolean.TRUE.equals(OperatorUtil.eq(in, expected)))
		{
			throw new StatementException("expected:<" + expected + "> but was:<" + in + ">", 4002);
		}
		return in;
	}

	public Attribute getEqual()
	{
		return _equal;
	}

	public void setEqual(Attribute equal)
	{
		_equal = equal;
	}

	private Attribute _equal;
}
