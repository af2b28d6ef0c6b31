/*
 * Pops two integer bounds off the script stack and pushes an Array holding every integer from the
 * first bound to the second, counting up or down. Both ends are included, and a bound that is not
 * an Integer raises ExecuteException.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.statement.Array;

/**
 * FromからToまでの整数の配列を生成するノード
 */
public class ArrayFromToNode extends Node {

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) throws ExecuteException {

		// The right bound was pushed last, so it is on top and must be popped before the left one.
		Object right = sc.pop();
		Object left = sc.pop();

		int leftVal = 0;
		if (left instanceof Integer) {
			leftVal = ((Integer) left).intValue();
		} else
			throw new ExecuteException(null, 0);

		int rightVal = 0;
		if (right instanceof Integer) {
			rightVal = ((Integer) right).intValue();
		} else
			throw new ExecuteException(null, 0);

		Array array = new Array();
		// Equal bounds give a one-element array: 3 to 3 gives [3].
		if (leftVal == rightVal) {
			array.add(new Integer(leftVal));
		} else if (leftVal < rightVal) {
			for (int i = leftVal; i <= rightVal; i++) {
				array.add(new Integer(i));
			}
		} else if (leftVal > rightVal) {
			for (int i = leftVal; i >= rightVal; i--) {
				array.add(new Integer(i));
			}
		}

		sc.push(array);
	}

	public void debugPrint() {
		System.out.println("ArrayFromTo");
	}
}
