/*
 * Runs its filter again and again, feeding each result into the next pass, until a control signal
 * is left in the Context. Eof and Break are cleared and end the loop. Continue is cleared and the
 * loop goes on. Any other signal ends the loop but stays set for an enclosing construct.
 */
package falcon.io;

import falcon.Context;
import falcon.ContextUtil;
import falcon.DumpUtil;
import falcon.ExecuteException;
import falcon.Pipe;
import falcon.statement.Break;
import falcon.statement.Continue;

public class Loop extends Pipe {
	public String dump(String tab) {
		StringBuffer dump = new StringBuffer();
		dump.append(tab).append(this.getClass().getName());
		dump.append(DumpUtil.dump(getFilter(), tab));
		dump.append("\n");
		return dump.toString();
	}

	public Object execute(Object in) throws ExecuteException {
	    while (true) {
	        in = executeFilter(in);
			Context context = ContextUtil.get();
			if(context.getControl() != null) {
				if(context.getControl() instanceof Eof) {
					context.setControl(null);
					break;
				} else if(context.getControl() instanceof Break) {
					context.setControl(null);
					break;
				} else if(context.getControl() instanceof Continue) {
					context.setControl(null);
					continue;
				} else {
					break;
				}
			}
	    }
	    
	    return in;
	}
}
