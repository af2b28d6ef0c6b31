/*
 * Abstract base for Dialect implementations; it adds no members of its own.
 */
package falcon.db.dialect;

public abstract class AbstractDialect implements Dialect {
}
