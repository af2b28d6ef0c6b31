package falcon.path;

/**
 * Falcon编译时异常
 */
public class CompileException extends ExpressionException
{

	/**
	 * 生成一个异常，并指定出错的编号
	 * 
	 * @param parameter
	 * @param errorNo
	 */
	public CompileException(Object parameter, int errorNo)
	{
		// Script raises this with code 3001 for every lexing, parsing, I/O or compile failure.
		super(parameter, errorNo);
	}


	/**
	 * 生成一个异常，并指定问题的原因和出错的编号
	 * 
	 * @param t
	 * @param errorNo
	 */
	public CompileException(Throwable t, int errorNo)
	{
		super(t, errorNo);
	}


	/**
	 * 生成一个异常，并指定出错的信息和出错的编号
	 * 
	 * @param parameter
	 * @param cause
	 * @param errorNo
	 */
	public CompileException(Object parameter, Throwable cause, int errorNo)
	{
		super(parameter, cause, errorNo);
	}

}
