/*
 * Holds Event filters and picks one by command name, with an event that has no command serving as
 * the fallback.
 */
package falcon.db.event;

import falcon.Pipe;

import java.util.Iterator;

public class EventList extends Pipe {
	/**
	 * An exact command match returns at once. If nothing matches, the last event with a null
	 * command is returned. With no such event the result is null.
	 */
	public Event getEvent(String name) {
		Event defaultEvent = null;
		for(Iterator iter = getFilter().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if(obj instanceof Event) {
				Event event = (Event)obj;
				if(event.getCommand()==null) {
					defaultEvent = event;
					continue;
				}
				if(event.getCommand().equals(name)) {
					return event;
				}
			}
		}
		return defaultEvent;
	}
	/**
	 * Ignores the null-command fallback, so hasEvent can be false while getEvent still returns an
	 * event.
	 */
	public boolean hasEvent(String name) {
		for(Iterator iter = getFilter().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if(obj instanceof Event) {
				Event event = (Event) obj;
				if(event.getCommand() != null && event.getCommand().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}
	public void addEvent(Event event) {
		addFilter(event);
	}
}
