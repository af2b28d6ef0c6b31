package falcon.path;

import falcon.ExecuteException;

/**
 * 表达式异常
 */
public class ExpressionException extends ExecuteException
{

	/**
	 * @param parameter
	 * @param errorNo
	 */
	public ExpressionException(Object parameter, int errorNo)
	{
		// Common base of CompileException and EvaluateException, so callers can catch both here or
		// as ExecuteException.
		super(parameter, errorNo);
	}


	/**
	 * @param t
	 * @param errorNo
	 */
	public ExpressionException(Throwable t, int errorNo)
	{
		super(t, errorNo);
	}


	/**
	 * @param parameter
	 * @param cause
	 * @param errorNo
	 */
	public ExpressionException(Object parameter, Throwable cause, int errorNo)
	{
		super(parameter, cause, errorNo);
	}

}
