/*
 * An empty marker type for visitors; Analysis extends it, and node apply methods cast it.
 */
package falcon.ac.node;

@SuppressWarnings("nls")
public interface Switch {
}
