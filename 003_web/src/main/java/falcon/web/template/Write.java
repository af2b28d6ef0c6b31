/*
 * Returns the result of evaluating its message attribute against the input; the message must be
 * set, as createWrite does, before execute runs.
 */
package falcon.web.template;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

public class Write extends TagBase implements Executable{
    
    public Object execute(Object in) throws ExecuteException{
        return _message.execute(in);
    }

    public Attribute getMessage() {
        return _message;
    }

    public void setMessage(Attribute message) {
        _message = message;
    }
    
    private Attribute _message;

}
