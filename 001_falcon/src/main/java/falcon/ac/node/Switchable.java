/*
 * A contract for tree elements that accept a visitor by calling its matching case method.
 */
package falcon.ac.node;

@SuppressWarnings("nls")
public interface Switchable {

  void apply(Switch sw);
}
