/*
 * An abstract Node base for and-expression alternatives; it declares no members.
 */
package falcon.ac.node;

@SuppressWarnings("nls")
public abstract class PConditionalAndExpression
    extends Node {
  // empty
}
