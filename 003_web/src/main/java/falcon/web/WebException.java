/*
 * An ExecuteException for the web layer, whose constructors pass a message, a cause or both, along
 * with a cause number, to the superclass.
 */
package falcon.web;

import falcon.ExecuteException;

public class WebException extends ExecuteException
{
  public WebException(Object message, int causeNo)
  {
    super(message, causeNo);
  }
  
  public WebException(Throwable cause, int causeNo)
  {
    super(cause, causeNo);
  }
  
  public WebException(Object message, Throwable cause, int causeNo)
  {
    super(message, cause, causeNo);
  }
}
