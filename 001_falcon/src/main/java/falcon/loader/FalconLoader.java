/*
 * Loads an XML script from a Location, Reader or InputStream, with a flag that turns validation
 * on.
 */
package falcon.loader;

import falcon.ExecuteException;

import java.io.InputStream;
import java.io.Reader;

public interface FalconLoader {

    public Object load(Location xml, boolean validate) throws ExecuteException;
    public Object load(Reader xml, boolean validate) throws ExecuteException;
    public Object load(InputStream xml, boolean validate) throws ExecuteException;

}
