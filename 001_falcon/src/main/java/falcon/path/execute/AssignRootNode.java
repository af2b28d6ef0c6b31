/*
 * Pops a Scope and then the value beneath it, and makes that value the scope's root. Any other
 * object on top raises ExecuteException.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.Scope;

/**
 * Rootへの代入を行うクラス
 */
public class AssignRootNode extends AssignNode {

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) throws ExecuteException {
		Object obj = sc.pop();
		Object right = sc.pop();

		if (obj instanceof Scope) {
			((Scope) obj).setRoot(right);

		} else {
			throw new ExecuteException(null, 0);
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("AssignRoot");
	}
}
