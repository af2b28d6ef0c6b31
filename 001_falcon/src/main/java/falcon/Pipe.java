/*
 * Runs a chain of filters, feeding each one's result to the next and returning the last value.
 * Pipeline and Template filters run with themselves pushed on the context's script path and popped
 * afterwards.
 */
package falcon;

import falcon.core.Pipeline;
import falcon.core.Template;
import falcon.statement.Array;

import java.util.List;

public class Pipe extends TagBase implements Executable, Dumpable {

  public String dump(String tab) {
    StringBuffer dump = new StringBuffer();
    dump.append(DumpUtil.dump(this, tab));
    dump.append(DumpUtil.dump(getFilter(), tab));
    return dump.toString();
  }

  public Object execute(Object in) throws ExecuteException {
	return executeFilter(in);
  }

  public Object executeFilter(Object in) throws ExecuteException {
	// The filter list is copied to an array on the first run and reused, so all filters must be
	// added before the first execute.
	if (_filterArray  == null)
      _filterArray = _filter.toArray();
    
    FalconThread.Executor thread = ThreadUtil.get();
    Context context = ContextUtil.get();
    for (int i = 0; i < _filterArray.length; i++) {
      Object obj = _filterArray[i];
      if (obj instanceof Pipeline) {
    	context.getScriptPath().pushPath(obj);
    	in = ((Executable) obj).execute(in);
    	context.getScriptPath().popPath();
      }
      else if (obj instanceof Template) {
        context.getScriptPath().pushPath(obj);
        in = ((Executable) obj).execute(in);
        context.getScriptPath().popPath();
      }
      else if (obj instanceof TagBase) {
        in = ((TagBase) obj).executeTag(in);
      }
      else if( obj instanceof Executable) {
        in = ((Executable) obj).execute(in);
      }
      // A non-null control on the context stops the chain right after the filter that set it; the
      // status check runs only when ThreadUtil.get returns an executor.
      if (context.getControl() != null) 
	    break;
      if (thread != null) {
        thread.checkStatus();
      }
    }
    return in;
  }

  public void addFilter(Object tag) {
    _filter.add(tag);
  }

  public List getFilter() {
    return _filter;
  }

  public boolean hasFilter() {
    if (_filter == null)
      return false;
    else if (_filter.size() <= 0)
      return false;
    else
      return true;
  }
  
  private final Array _filter = new Array();
  private Object[] _filterArray = null;
}
