/*
 * Common write(Object) for tag classes that write into the current XmlContext; the implementations
 * here return their input.
 */
package falcon.io.xml;

import falcon.ExecuteException;

/**
 * XmlWriter
 */
public interface XmlWriter {
    Object write(Object in) throws ExecuteException;
}
