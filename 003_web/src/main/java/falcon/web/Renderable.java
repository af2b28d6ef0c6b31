package falcon.web;

import falcon.ExecuteException;

/**
 * Contract for objects that render an input object into a result.
 */
public interface Renderable
{

    public abstract Object render(Object obj)
        throws ExecuteException;
}
