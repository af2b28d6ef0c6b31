/*
 * An abstract Node base for or-expression alternatives; it declares no members.
 */
package falcon.ac.node;

@SuppressWarnings("nls")
public abstract class PConditionalOrExpression
    extends Node {
  // empty
}
