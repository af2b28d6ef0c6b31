/*
 * Marker interface for SQL clauses; it adds nothing to Sql.
 */
package falcon.sql;

public interface Clause extends Sql {
}
