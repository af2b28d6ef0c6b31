package falcon.statement;

import falcon.Attribute;
import falcon.CastUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds a calendar pattern. Without an expression the calendar is cleared and only the given
 * parts are set, so Calendar.isSet tells which ones were given (core Job schedules from them).
 * With an expression, the calendar starts from that date and the given parts replace its fields.
 * Month is 1-based as in DateValue; week is Calendar's DAY_OF_WEEK (1 Sunday .. 7 Saturday).
 */
public class CalendarValue extends TagBase implements Executable
{
	private Attribute _expression;
	private Attribute _year;
	private Attribute _month;
	private Attribute _week;
	private Attribute _day;
	private Attribute _hour;
	private Attribute _minute;
	private Attribute _second;

	public Object execute(Object in) throws ExecuteException
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.clear();
		if (_expression != null)
		{
			Object obj = _expression.execute(in);
			// A null base yields null rather than an error.
			if (obj == null)
				return null;
			if (obj instanceof Calendar)
				cal.setTime(((Calendar) obj).getTime());
			else
				cal.setTime(CastUtil.Date(obj));
		}
		// No field is read back here: a get would compute and mark every field as set.
		set(cal, Calendar.YEAR, _year, in, 0);
		set(cal, Calendar.MONTH, _month, in, -1);
		set(cal, Calendar.DAY_OF_WEEK, _week, in, 0);
		set(cal, Calendar.DATE, _day, in, 0);
		set(cal, Calendar.HOUR_OF_DAY, _hour, in, 0);
		set(cal, Calendar.MINUTE, _minute, in, 0);
		set(cal, Calendar.SECOND, _second, in, 0);
		return cal;
	}

	/**
	 * Sets one field when its attribute is given and evaluates to a non-null value.
	 */
	private void set(Calendar cal, int field, Attribute attribute, Object in, int offset) throws ExecuteException
	{
		if (attribute != null)
		{
			Object n = attribute.execute(in);
			if (n != null)
			{
				cal.set(field, CastUtil.Integer(n).intValue() + offset);
			}
		}
	}

	public Attribute getExpression()
	{
		return _expression;
	}
	public void setExpression(Attribute expression)
	{
		this._expression = expression;
	}
	public Attribute getYear()
	{
		return _year;
	}
	public void setYear(Attribute year)
	{
		_year = year;
	}
	public Attribute getMonth()
	{
		return _month;
	}
	public void setMonth(Attribute month)
	{
		_month = month;
	}
	public Attribute getWeek()
	{
		return _week;
	}
	public void setWeek(Attribute week)
	{
		_week = week;
	}
	public Attribute getDay()
	{
		return _day;
	}
	public void setDay(Attribute day)
	{
		_day = day;
	}
	public Attribute getHour()
	{
		return _hour;
	}
	public void setHour(Attribute hour)
	{
		_hour = hour;
	}
	public Attribute getMinute()
	{
		return _minute;
	}
	public void setMinute(Attribute minute)
	{
		_minute = minute;
	}
	public Attribute getSecond()
	{
		return _second;
	}
	public void setSecond(Attribute second)
	{
		_second = second;
	}
}
