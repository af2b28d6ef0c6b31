/*
 * EventList is a pipe that picks, among its Event filters, the one whose command equals the
 * processor's current command and runs its process method. An event with no command serves as the
 * fallback.
 */
package falcon.web.widget.event;

import falcon.ExecuteException;
import falcon.Pipe;
import falcon.PositionUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;

import java.util.Iterator;

/**
 * コマンドに対応する event を実行するパイプ
 */
public class EventList extends Pipe
{
	public EventList()
	{
	}
	
	/**
	 * The event's position is pushed before it runs and popped in finally, even if the event
	 * throws. The processor is marked processed before the event runs. With no matching event and
	 * no fallback, the input passes through unchanged.
	 */
	public Object process(Object in) throws ExecuteException
	{
		Processor processor = ExecutorUtil.getProcessor();
		String command = processor.getCommand();
		
		Event event = this.getEvent(command);
		
		if (event != null)
		{
			try
			{
				PositionUtil.push(event.getPosition());
				processor.setProcessed(true);
				return event.process(in);
			}
			finally
			{
				PositionUtil.pop();
			}
		}
		
		return in;
	}
	
	/**
	 * An exact match returns at once. Among events with no command, the last one seen becomes the
	 * fallback. With filters [A(no command), B("save")], command "save" gives B and "load" gives
	 * A.
	 */
	public Event getEvent(String command)
	{
		Iterator i = this.getFilter().iterator();
		Event defaultEvent = null;
		
		while (i.hasNext())
		{
			Object obj = i.next();
			
			if (obj instanceof Event)
			{
				Event event = (Event) obj;
				if (event.getCommand() == null)
				{
					defaultEvent = event;
				}
				else if (event.getCommand().equals(command))
				{
					return event;
				}
			}
		}
		
		return defaultEvent;
	}
	
	public boolean hasEvent(String command)
	{
		Iterator i = this.getFilter().iterator();
		
		while (i.hasNext())
		{
			Object obj = i.next();
			
			if (obj instanceof Event)
			{
				Event event = (Event) obj;
				if (event.getCommand() != null && event.getCommand().equals(command))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * A second event with the same command is rejected with error code 7016. hasEvent ignores
	 * events with no command, so several fallback events are accepted.
	 */
	public void addEvent(Event event) throws ExecuteException
	{
		if (hasEvent(event.getCommand()))
		{
			throw new ExecuteException(event.getCommand(), 7016);
		}
		
		this.addFilter(event);
	}
}
