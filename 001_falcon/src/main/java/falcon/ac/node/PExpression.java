/*
 * An abstract Node base for expression alternatives; it declares no members.
 */
package falcon.ac.node;

@SuppressWarnings("nls")
public abstract class PExpression
    extends Node {
  // empty
}
