/*
 * Carries a data object, a cause or both, together with a cause number, passing each straight to
 * WebException.
 */
package falcon.web.datasource;

import falcon.web.WebException;

public class DataSourceException extends WebException
{

	public DataSourceException(Object data, int causeNo)
	{
		super(data, causeNo);
	}

	public DataSourceException(Throwable cause, int causeNo)
	{
		super(cause, causeNo);
	}

	public DataSourceException(Object data, Throwable cause, int causeNo)
	{
		super(data, cause, causeNo);
	}

}
