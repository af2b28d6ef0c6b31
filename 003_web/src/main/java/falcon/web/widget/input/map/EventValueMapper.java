/*
 * Maps values to names and lists choices by running the "get" and "list" events of an EventList.
 * Each event runs inside a new Context whose local scope sits over the current global scope. That
 * Context is pushed before the run and popped in finally, so the context stack stays balanced even
 * when the event throws. A missing event or an unsuitable result yields null, not the input value.
 */
package falcon.web.widget.input.map;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Scope;
import falcon.web.widget.event.EventList;

import java.util.List;

public class EventValueMapper implements ValueMapper {

  public String getName(String value) throws ExecuteException {
    if(_eventList.hasEvent("get")) {
      Context context = ContextUtil.get();
      // run the event in a fresh local scope on top of the global one
      Context con = new Context(new Scope("local", "local", context.getScope("global")), context);
      try {
        ContextUtil.push(con);
        Object obj = _eventList.getEvent("get").execute(value);
        // A null result falls through, and getName returns null.
        if(obj != null) return obj.toString();
      } finally {
        ContextUtil.pop();
      }
    }
    return null;
  }

  public List getMaps() throws ExecuteException {
    if(_eventList.hasEvent("list")) {
      Context context = ContextUtil.get();
      Context con = new Context(new Scope("local", "local", context.getScope("global")), context);
      try {
        ContextUtil.push(con);
        // The list event gets no input. Any result other than a List makes getMaps return null
        // rather than an empty list.
        Object obj = _eventList.getEvent("list").execute(null);
        if(obj instanceof List) {
          return (List)obj;
        }
      } finally {
        ContextUtil.pop();
      }
    }
    return null;
  }
  
  public EventList getEventList() {
    return _eventList;
  }

  public void setEventList(EventList list) {
    this._eventList = list;
  }

  /**
   * Returns false when setEventList has set the list to null.
   */
  public boolean hasEvent(String command) {
    if (_eventList != null) {
      return _eventList.hasEvent(command);
    }
    return false;
  }
  
  /**
   * Starts as an empty list, so both lookups return null until events are added.
   */
  private EventList _eventList = new EventList();
}
