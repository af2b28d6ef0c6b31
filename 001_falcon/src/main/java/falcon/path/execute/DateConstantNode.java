package falcon.path.execute;

import java.util.Date;

/**
 * 日付の定数ノード
 */
public class DateConstantNode extends Node {

	/** 日付 */
	private Date _date;

	/**
	 * コンストラクタ
	 * 
	 * @param date
	 *            日付
	 */
	public DateConstantNode(Date date) {
		_date = date;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.ScriptNode#execute(falcon.path.execute.ScriptContext)
	 */
	public void execute(ScriptContext sc) {
		// Pushes a clone so that script code changing the pushed Date cannot alter this constant
		// for later runs.
		sc.push(_date.clone());
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see falcon.path.execute.Node#debugPrint()
	 */
	public void debugPrint() {
		System.out.println("Date:" + _date);
	}

	/**
	 * _date を返します。
	 * 
	 * @return _date
	 */
	public Date getDate() {
		return _date;
	}

	/**
	 * _date を設定します。
	 * 
	 * @param date
	 *            _date
	 */
	public void setDate(Date date) {
		_date = date;
	}
}
