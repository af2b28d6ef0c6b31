/*
 * Answers each data source command by running the event defined for it, and falls back to a fresh
 * instance of a configured class when there is none. factory builds the event list from inner tags
 * and reads the class name from the class attribute. Every fallback calls createSource, which
 * loads that class by name and calls its constructor that takes this data source, then forwards
 * the command with the same arguments. No state survives between fallback calls unless the created
 * class keeps it through this object.
 */
package falcon.web.datasource;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.Statefull;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data source that runs its event when one is defined for a command and
 * otherwise hands the command to an instance of the configured class.
 */
public class ClassDataSource extends EventDataSource
{
	/**
	 * Fully qualified class name loaded by createSource, set by factory from the class attribute.
	 */
	private String _className;

	public ClassDataSource()
	{
		super();
	}

	/**
	 * Inner tags that are not events are skipped; with no events the list stays null, so hasEvent
	 * is false and every command falls back to the class.
	 */
	public static EventDataSource factory(String tag, Map atts, List innerTag) throws ExecuteException
	{
		ClassDataSource source = new ClassDataSource();
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();
			if (obj instanceof Event)
			{
				if (source.getEventList() == null)
				{
					source.setEventList(new EventList());
				}
				source.getEventList().addEvent((Event) obj);
			}
		}

		source.setClassName(AttributeUtil.toString(atts, "class"));
		return source;
	}

	/**
	 * Instantiates the configured class through its constructor that takes
	 * this data source.
	 */
	public DataSource createSource() throws ExecuteException
	{
		try
		{
			Class clazz = Class.forName(_className);
			// The constructor is matched on the runtime class of this object, so the target must
			// declare a constructor whose single parameter is exactly that type.
			Constructor c = clazz.getDeclaredConstructor(getClass());
			DataSource source = (DataSource) c.newInstance(this);
			return source;
		}
		catch (SecurityException e)
		{
			// Every reflection failure, including an exception thrown inside the constructor, is
			// wrapped the same way with cause number 7007.
			throw new DataSourceException(e, 7007);
		}
		catch (IllegalArgumentException e)
		{
			throw new DataSourceException(e, 7007);
		}
		catch (ClassNotFoundException e)
		{
			throw new DataSourceException(e, 7007);
		}
		catch (NoSuchMethodException e)
		{
			throw new DataSourceException(e, 7007);
		}
		catch (InstantiationException e)
		{
			throw new DataSourceException(e, 7007);
		}
		catch (IllegalAccessException e)
		{
			throw new DataSourceException(e, 7007);
		}
		catch (InvocationTargetException e)
		{
			throw new DataSourceException(e, 7007);
		}
	}

	@Override
	public int count(Object parameter, Statefull.Status status) throws ExecuteException
	{
		// hasEvent decides here rather than the event's result, because fireDaoEvent returns null
		// both for a missing event and for an event that returned null.
		if (hasEvent("count"))
		{
			return super.count(parameter, status);
		}
		return createSource().count(parameter, status);
	}

	@Override
	public Object find(Object condition, int page, int rows, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("find"))
		{
			return super.find(condition, page, rows, status);
		}
		return createSource().find(condition, page, rows, status);
	}

	@Override
	public Object findByKey(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("findByKey"))
		{
			return super.findByKey(data, status);
		}
		return createSource().findByKey(data, status);
	}

	@Override
	public Object insert(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("insert"))
		{
			return super.insert(data, status);
		}
		return createSource().insert(data, status);
	}

	@Override
	public Object delete(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("delete"))
		{
			return super.delete(data, status);
		}
		return createSource().delete(data, status);
	}

	@Override
	public Object update(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("update"))
		{
			return super.update(data, status);
		}
		return createSource().update(data, status);
	}

	@Override
	public Object create(Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("create"))
		{
			return super.create(status);
		}
		return createSource().create(status);
	}

	public String getClassName()
	{
		return _className;
	}

	public void setClassName(String string)
	{
		_className = string;
	}
}
