/*
 * Answers each data source command by running the event registered under the command's name, and
 * converts the result only for count. fireDaoEvent is the single path: it runs the event inside a
 * child processor and scope, then copies selected flags back to the processor that was current
 * before. Subclasses call hasEvent first and fall back to their own source when it is false. They
 * need that check because fireDaoEvent returns null both for a missing event and for an event that
 * returned null.
 */
package falcon.web.datasource;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.PositionUtil;
import falcon.Scope;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Statefull;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data source whose commands are handled by the events defined for them.
 */
public class EventDataSource implements DataSource
{
	/**
	 * Null until the first event is added, which hasEvent and fireDaoEvent treat as having no
	 * events.
	 */
	private EventList _eventList;

	public EventDataSource()
	{
		super();
	}

	public static EventDataSource factory(String tag, Map atts, List innerTag) throws ExecuteException
	{
		EventDataSource source = new EventDataSource();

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

		return source;
	}

	/**
	 * Runs the event for the command in a new processor and copies its
	 * error, dirty, ajax form and processed state back to the current one.
	 * Returns null when no event is defined for the command.
	 */
	public Object fireDaoEvent(String command, String commandValue, Object data, Statefull.Status status) throws ExecuteException
	{
		if (_eventList != null)
		{
			Event event = _eventList.getEvent(command);
			if (event != null)
			{
				Processor oldProcessor = ExecutorUtil.getProcessor();
				Processor newProcessor = new Processor(oldProcessor);
				newProcessor.setProcessData(data);
				newProcessor.setCommand(command, commandValue);
				newProcessor.setFireEvent(true);
				// The child gets a copy of the caller's status stack with this command's status
				// added last.
				newProcessor.getStatusStack().addAll(oldProcessor.getStatusStack());
				newProcessor.getStatusStack().add(status);

				Context context = ContextUtil.get();
				// The local scope's parent is the global scope, and the child processor is exposed
				// under the subscope name param.
				Scope local = new Scope("local", "local", context.getScope("global"));
				local.setSubscope("param", newProcessor);
				newProcessor.setScope(local);

				Object out = null;

				try
				{
					// Pops run in reverse push order in finally, so both stacks stay balanced when
					// the event throws; the copy back below is then skipped.
					PositionUtil.push(event.getPosition());
					ExecutorUtil.push(newProcessor);
					out = event.execute(data);
				}
				finally
				{
					ExecutorUtil.pop();
					PositionUtil.pop();
				}

				if (oldProcessor != null)
				{
					// Flags are only raised on the caller, never cleared, while the ajax form is
					// replaced outright, even with null.
					if (newProcessor.isError())
					{
						oldProcessor.setError(true);
					}

					if (newProcessor.isDirty())
					{
						oldProcessor.setDirty(true);
					}

					oldProcessor.setAjaxForm(newProcessor.getAjaxForm());

					if (newProcessor.isProcessed())
					{
						oldProcessor.setProcessed(true);
					}
				}
				return out;
			}
		}
		return null;
	}

	public int count(Object condition, Statefull.Status status) throws ExecuteException
	{
		Object out = fireDaoEvent("count", null, condition, status);
		// Null covers both a missing event and an event that returned nothing; any result that is
		// not an Integer is rejected with cause number 7008.
		if (out == null)
		{
			return 0;
		}
		else if (out instanceof Integer)
		{
			return ((Integer) out).intValue();
		}
		else
		{
			throw new DataSourceException(out, 7008);
		}
	}

	public Object find(Object condition, int page, int rows, Statefull.Status status) throws ExecuteException
	{
		// The event receives a Hash rather than the bare condition, with the row count under the
		// key row.
		Hash param = new Hash();
		param.put("condition", condition);
		param.put("page", new Integer(page));
		param.put("row", new Integer(rows));

		Object out = fireDaoEvent("find", null, param, status);
		return out;
	}

	public Object findByKey(Object data, Statefull.Status status) throws ExecuteException
	{
		Object out = fireDaoEvent("findByKey", null, data, status);
		return out;
	}

	public Object insert(Object data, Statefull.Status status) throws ExecuteException
	{
		Object out = fireDaoEvent("insert", null, data, status);
		return out;
	}

	public Object delete(Object data, Statefull.Status status) throws ExecuteException
	{
		Object out = fireDaoEvent("delete", null, data, status);
		return out;
	}

	public Object update(Object data, Statefull.Status status) throws ExecuteException
	{
		Object out = fireDaoEvent("update", null, data, status);
		return out;
	}

	public Object create(Statefull.Status status) throws ExecuteException
	{
		// create passes no data to the event.
		Object out = fireDaoEvent("create", null, null, status);
		return out;
	}

	public EventList getEventList()
	{
		return _eventList;
	}

	public void setEventList(EventList list)
	{
		_eventList = list;
	}

	public boolean hasEvent(String command)
	{
		if (_eventList != null)
		{
			return _eventList.hasEvent(command);
		}
		return false;
	}
}
