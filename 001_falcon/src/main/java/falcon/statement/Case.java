package falcon.statement;

import falcon.Attribute;
import falcon.Pipe;

import java.util.regex.Pattern;

/**
 * One branch of Switch. Switch tests value, else match (whole text), else find (any part), and
 * runs this filter when the test passes.
 */
public class Case extends Pipe
{
	public Attribute getValue()
	{
		return _value;
	}

	public void setValue(Attribute value)
	{
		_value = value;
	}

	public Pattern getMatch()
	{
		return _match;
	}

	public void setMatch(String match)
	{
		// An absent attribute leaves the pattern unset.
		if (match != null)
		{
			_match = Pattern.compile(match);
		}
	}

	public Pattern getFind()
	{
		return _find;
	}

	public void setFind(String find)
	{
		if (find != null)
		{
			_find = Pattern.compile(find);
		}
	}

	private Attribute _value;
	private Pattern _match;
	private Pattern _find;
}
