/*
 * Formats a date: it takes the input, or the value of an optional expression, turns it into a Date
 * and renders it with the SimpleDateFormat built by setFormat. It then returns the text, or
 * assigns it through the to attribute and returns the input. setFormat must run before execute
 * meets a non-empty value, since _sdf starts null.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date Converter.
 */
public class FormatDate extends TagBase implements Executable
{
	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable /////////////////////////////////
	public Object execute(Object in) throws ExecuteException
	{
		Object to = in;

		// Evaluation errors are swallowed, so to keeps the raw input. LogUtil.stop(false) in
		// finally runs whether or not evaluation throws.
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

		// Null and the empty string skip formatting and pass through unchanged.
		if (to != null && !"".equals(to))
		{
			if (to instanceof Date)
			{
				to = _sdf.format((Date)to);
			}
			else
			{
				try
				{
					// Other values are parsed with the default-locale date-time format, then
					// date-only, then time-only. The first that parses wins; if none does, error
					// 4021 is thrown.
					Date date = DateFormat.getDateTimeInstance().parse(to.toString());
					to = _sdf.format(date);
				}
				catch (ParseException e)
				{
					try
					{
						Date date = DateFormat.getDateInstance().parse(to.toString());
						to = _sdf.format(date);
					}
					catch (ParseException e1)
					{
						try
						{
							Date date = DateFormat.getTimeInstance().parse(to.toString());
							to = _sdf.format(date);
						}
						catch (ParseException e2)
						{
							throw new ExecuteException(to, 4021);
						}
					}
				}
				catch (ClassCastException e)
				{
					throw new ExecuteException(to, e, 4021);
				}
			}
		}

		// With a destination set, the text is stored there and the caller gets its own input back.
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

	/**
	 * 
	 * @param pattern
	 *            format
	 * @param locale
	 *            "US", "JAPANESE"...
	 */
	public void setFormat(String pattern, String locale)
	{
		// A null pattern means yyyy-MM-dd and ignores the locale. Locale names match
		// case-insensitively, and unknown names fall back to the default locale.
		if (pattern == null)
		{
			_sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		else if (locale == null)
		{
			_sdf = new SimpleDateFormat(pattern);
		}
		else if (locale.equalsIgnoreCase("JAPANESE"))
		{
			_sdf = new SimpleDateFormat(pattern, Locale.JAPANESE);
		}
		else if (locale.equalsIgnoreCase("US"))
		{
			_sdf = new SimpleDateFormat(pattern, Locale.US);
		}
		else
		{
			_sdf = new SimpleDateFormat(pattern);
		}
	}

	private Attribute _expression = null;
	private Attribute _to = null;
	private SimpleDateFormat _sdf = null;

}
