/*
 * Produces a Date in one of two modes. With an expression, it takes the expression result as a
 * base date and adds each set field as a signed offset. Without one, it builds a date from
 * absolute field values over the defaults 1900-01-01 00:00:00.000. Each field attribute is
 * evaluated against the same input, and a field whose result is null is skipped. Both modes use a
 * GregorianCalendar in the default time zone.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.CastUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateValue extends TagBase implements Executable
{
    private Attribute _expression;
    private Attribute _year;
    private Attribute _month;
    private Attribute _day;
    private Attribute _hour;
    private Attribute _minute;
    private Attribute _second;
    private Attribute _msec;

    public Object execute(Object in) throws ExecuteException
    {
        // A null expression result gives null, not a date, so a missing base value passes through
        // unchanged.
        if (_expression != null)
        {
            Object obj = _expression.execute(in);
            if (obj == null)
                return null;
            Date base = CastUtil.Date(obj);
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(base);
            // Offsets are applied from the largest unit to the smallest, and the order matters
            // because Calendar.add clamps the day of month. In a non-leap year, Jan 30 plus one
            // month gives Feb 28, and plus one day then gives Mar 1. Adding the day first would
            // give Jan 31, then Feb 28.
            if (_year != null)
            {
                Object n = _year.execute(in);
                if (n != null)
                {
                    int i = CastUtil.Integer(n);
                    cal.add(Calendar.YEAR, i);
                }
            }
            if (_month != null)
            {
                Object n = _month.execute(in);
                if (n != null)
                {
                    int i = CastUtil.Integer(n);
                    cal.add(Calendar.MONTH, i);
                }
            }
            if (_day != null)
            {
                Object n = _day.execute(in);
                if (n != null)
                {
                    int i = CastUtil.Integer(n);
                    cal.add(Calendar.DAY_OF_YEAR, i);
                }
            }
            if (_hour != null)
            {
                Object n = _hour.execute(in);
                if (n != null)
                {
                    int i = CastUtil.Integer(n);
                    // Calendar.add on HOUR shifts by whole hours and carries into the day, the
                    // same as HOUR_OF_DAY would; negative values move backwards.
                    cal.add(Calendar.HOUR, i);
                }
            }
            if (_minute != null)
            {
                Object n = _minute.execute(in);
                if (n != null)
                {
                    int i = CastUtil.Integer(n);
                    cal.add(Calendar.MINUTE, i);
                }
            }
            if (_second != null)
            {
                Object n = _second.execute(in);
                if (n != null)
                {
                    int i = CastUtil.Integer(n);
                    cal.add(Calendar.SECOND, i);
                }
            }
            if (_msec != null)
            {
                Object n = _msec.execute(in);
                if (n != null)
                {
                    int i = CastUtil.Integer(n);
                    cal.add(Calendar.MILLISECOND, i);
                }
            }
            return cal.getTime();
        }
        // These defaults apply to any field that is not set or evaluates to null, so only a year
        // of 2024 gives Jan 1 2024 at midnight.
        int year = 1900;
        int month = 0;
        int day = 1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int msec = 0;
        if (_year != null)
        {
            Object n = _year.execute(in);
            if (n != null)
            {
                year = CastUtil.Integer(n);
            }
        }
        if (_month != null)
        {
            Object n = _month.execute(in);
            if (n != null)
            {
                // The month is given one-based and Calendar wants zero-based, so 3 becomes 2,
                // which is March. A month of 0 becomes -1, which the lenient calendar rolls back
                // to December of the previous year.
                month = CastUtil.Integer(n).intValue() - 1;
            }
        }
        if (_day != null)
        {
            Object n = _day.execute(in);
            if (n != null)
            {
                day = CastUtil.Integer(n);
            }
        }
        if (_hour != null)
        {
            Object n = _hour.execute(in);
            if (n != null)
            {
                hour = CastUtil.Integer(n);
            }
        }
        if (_minute != null)
        {
            Object n = _minute.execute(in);
            if (n != null)
            {
                minute = CastUtil.Integer(n);
            }
        }
        if (_second != null)
        {
            Object n = _second.execute(in);
            if (n != null)
            {
                second = CastUtil.Integer(n);
            }
        }
        if (_msec != null)
        {
            Object n = _msec.execute(in);
            if (n != null)
            {
                msec = CastUtil.Integer(n);
            }
        }
        GregorianCalendar cal = new GregorianCalendar();
        // The calendar is lenient by default, so values out of range roll over rather than fail:
        // day 32 of January becomes February 1.
        cal.set(year, month, day, hour, minute, second);
        // set with six fields leaves the milliseconds of the current time from the new calendar,
        // so they must be set explicitly to get a repeatable result.
        cal.set(Calendar.MILLISECOND, msec);
        return cal.getTime();
    }
    public Attribute getExpression()
    {
        return _expression;
    }
    public void setExpression(Attribute expression)
    {
        this._expression = expression;
    }
    public Attribute getDay()
    {
        return _day;
    }
    public Attribute getHour()
    {
        return _hour;
    }
    public Attribute getMinute()
    {
        return _minute;
    }
    public Attribute getMonth()
    {
        return _month;
    }
    public Attribute getSecond()
    {
        return _second;
    }
    public Attribute getYear()
    {
        return _year;
    }
    public void setDay(Attribute day)
    {
        _day = day;
    }
    public void setHour(Attribute hour)
    {
        _hour = hour;
    }
    public void setMinute(Attribute minute)
    {
        _minute = minute;
    }
    public void setMonth(Attribute month)
    {
        _month = month;
    }
    public void setSecond(Attribute second)
    {
        _second = second;
    }
    public void setYear(Attribute year)
    {
        _year = year;
    }
	public Attribute getMsec()
	{
		return _msec;
	}
	public void setMsec(Attribute msec)
	{
		this._msec = msec;
	}
}
