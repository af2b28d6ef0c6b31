/*
 * Declares apply, through which a node passes itself to a Switch.
 */
package falcon.path.node;

public interface Switchable
{
    void apply(Switch sw);
}
