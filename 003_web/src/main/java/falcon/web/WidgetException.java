package falcon.web;

/**
 * Widget failure carrying a cause number, such as 7000 when a status cannot be created.
 */
public class WidgetException extends WebException {

	/**
	 * @param arg0
	 */
	public WidgetException(Object arg0,int causeNo) {
		super(arg0,causeNo);
	}

	/**
	 * @param arg0
	 */
	public WidgetException(Throwable arg0,int causeNo) {
		super(arg0,causeNo);
	}

	/**
	 * @param arg0
	 * @param arg1
	 */
	public WidgetException(Object arg0, Throwable arg1,int causeNo) {
		super(arg0, arg1,causeNo);
	}

}
