package falcon.web;

import falcon.ExecuteException;

/**
 * Contract for objects that can process an input object into a result.
 */
public interface Processable
{

    public abstract Object process(Object obj)
        throws ExecuteException;
}
