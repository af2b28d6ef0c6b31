package falcon.path;

/**
 * Falcon解释时异常
 */
public class EvaluateException extends ExpressionException
{

	/**
	 * 生成一个异常，并指定出错的编号
	 * 
	 * @param parameter
	 * @param errorNo
	 */
	public EvaluateException(Object parameter, int errorNo)
	{
		// Script raises this with code 3002 when running a compiled script fails, prefixing the
		// message with the source text.
		super(parameter, errorNo);
	}


	/**
	 * 生成一个异常，并指定问题的原因和出错的编号
	 * 
	 * @param t
	 * @param errorNo
	 */
	public EvaluateException(Throwable t, int errorNo)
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
	public EvaluateException(Object parameter, Throwable cause, int errorNo)
	{
		super(parameter, cause, errorNo);
	}

}
