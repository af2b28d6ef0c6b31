/*
 * Installs a sun.misc.Signal handler for the signal named by _signal; the handler runs this tag's
 * child filters when that signal arrives. At registration, execute captures the current Falcon,
 * along with new global and local scopes whose roots are passed through Copy.copy, in a Context
 * held by the handler. Each delivery builds fresh scopes from that held Context again and pushes
 * it for the run. execute itself returns the input unchanged.
 */
package falcon.core;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Falcon;
import falcon.FalconUtil;
import falcon.Pipe;
import falcon.Scope;
import falcon.ThreadExitException;
import falcon.statement.Copy;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class SignalTag extends Pipe {
	
	public Object execute(Object in) throws ExecuteException {
		// Signal.handle keeps one handler per signal, so running this again for the same name
		// replaces the earlier handler.
		Signal signal = new Signal(_signal);
		FalconSignalHandler handler = new FalconSignalHandler();
		handler._falcon = FalconUtil.get();
		Context context = ContextUtil.get();
		Scope global = new Scope("global","global",context.getScope("application"));
		if (context.getScope("global").getRoot() != null) {
			global.setRoot(Copy.copy(context.getScope("global").getRoot()));
		}
		Scope local = new Scope("local","local",global);
		if (context.getScope("local").getRoot() != null) {
			local.setRoot(Copy.copy(context.getScope("local").getRoot()));
		}
		handler._context = new Context(local,context);
		Signal.handle(signal,handler);
		return in;
	}
	
	public class FalconSignalHandler implements SignalHandler {
		
		private Falcon _falcon;
		private Context _context;
		
		public void handle(Signal signal) {
			try {
				// Puts the captured Falcon on the handling thread before any scope is built or a
				// filter runs.
				FalconUtil.set(_falcon);
				Scope global = new Scope("global","global",_context.getScope("application"));
				if (_context.getScope("global").getRoot() != null) {
					global.setRoot(Copy.copy(_context.getScope("global").getRoot()));
				}
				Scope local = new Scope("local","local",global);
				if (_context.getScope("local").getRoot() != null) {
					local.setRoot(Copy.copy(_context.getScope("local").getRoot()));
				}
				Context context = new Context(local,_context);
				try {
					ContextUtil.push(context);
					try {
						executeFilter(null);
					} catch (ThreadExitException e) {
						//Threadによる終了は無視
					}
				} finally {
					// The pop runs even if the filters throw, which keeps the context stack
					// matched with the push above.
					ContextUtil.pop();
				}
			} catch (ExecuteException e) {
				// The error is printed and not rethrown, so a failing script does not escape the
				// handler.
				e.printStackTrace();
			}
		}
	}
	
	private String _signal;
	
	public String getSignal() {
		return _signal;
	}
	
	public void setSignal(String signal) {
		_signal = signal;
	}
}
