/*
 * An abstract Node base for statement alternatives; it declares no members.
 */
package falcon.ac.node;

@SuppressWarnings("nls")
public abstract class PStatement
    extends Node {
  // empty
}
