/*
 * Unchecked exception for compile failures. Script.compile catches it from the compiler walk and
 * rethrows it as a checked CompileException with code 3001.
 */
package falcon.path;

/**
 * 表达式编译时异常
 */
public class CompileRuntimeException extends RuntimeException
{

	public CompileRuntimeException()
	{
		super();
	}


	public CompileRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}


	public CompileRuntimeException(String message)
	{
		super(message);
	}


	public CompileRuntimeException(Throwable cause)
	{
		super(cause);
	}

}
