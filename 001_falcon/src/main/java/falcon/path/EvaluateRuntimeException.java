/*
 * Unchecked exception for evaluation failures. Script catches it around node execution and AST
 * walks, and rethrows it as a checked EvaluateException with code 3002.
 */
package falcon.path;

/**
 * Falcon解释时异常
 */
public class EvaluateRuntimeException extends RuntimeException
{

	public EvaluateRuntimeException()
	{
		super();
	}


	/**
	 * @param message
	 */
	public EvaluateRuntimeException(String message)
	{
		super(message);
	}


	/**
	 * @param cause
	 */
	public EvaluateRuntimeException(Throwable cause)
	{
		super(cause);
	}


	/**
	 * @param message
	 * @param cause
	 */
	public EvaluateRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
