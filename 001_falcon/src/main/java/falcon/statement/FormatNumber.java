/*
 * Formats a number with the DecimalFormat built by setFormat. It takes the input or an optional
 * expression's value, then returns the text or assigns it to the to attribute and returns the
 * input.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Number Format.
 */
public class FormatNumber extends TagBase implements Executable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable /////////////////////////////////
	public Object execute(Object in) throws ExecuteException
	{
		Object to = in;

		// Expression errors are ignored, so to falls back to the input.
		if (_expression != null)
		{
			try
			{
				// Do not log.
				LogUtil.stop(true);

				to = _expression.execute(in);
			}
			catch (ExecuteException e)
			{
				// ignore
			}
			finally
			{
				LogUtil.stop(false);
			}
		}

		if (to != null && !"".equals(to))
		{
			if (to instanceof Number)
			{
				to = _df.format(to);
			}
			else
			{
				// Values that are not Numbers go through BigDecimal's string constructor, so
				// "12.50" formats like 12.50; text that is not a decimal makes that constructor
				// throw NumberFormatException.
				to = _df.format(new BigDecimal(to.toString()));
			}
		}
		else
		{
			// Null or empty input formats as zero, so with pattern #,##0.00 the result is 0.00.
			to = _df.format(0L);
		}

		if (_to != null)
		{
			_to.assign(to, in);

			return in;
		}

		return to;
	}

	public void setTo(Attribute to)
	{
		_to = to;
	}

	public Attribute getTo()
	{
		return _to;
	}

	public Attribute getExpression()
	{
		return _expression;
	}

	public void setExpression(Attribute expression)
	{
		_expression = expression;
	}

	public void setFormat(String pattern)
	{
		if (pattern == null)
		{
			_df = new DecimalFormat();
		}
		else
		{
			_df = new DecimalFormat(pattern);
		}
	}

	private Attribute _expression = null;
	private Attribute _to = null;
	private DecimalFormat _df = null;

}
