package falcon.path.execute;

import java.sql.Time;

/**
 * 時刻の定数ノード
 */
public class TimeConstantNode extends Node {

	/** 時刻 */
	private Time _time;

	public TimeConstantNode(Time time) {
		_time = time;
	}

	public void execute(ScriptContext sc) {
		// A clone, so that a script changing the pushed Time cannot alter this constant.
		sc.push(_time.clone());
	}

	public void debugPrint() {
		System.out.println("Time:" + _time);
	}
}
