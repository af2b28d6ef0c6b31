/*
 * Composite condition that joins its non-empty inner conditions with AND.
 */
package falcon.sql;

public class And extends Composit {
	protected ParameterizedSql getAndOr() {
		return new ParameterizedSql(" AND ");
	}
}
