/*
 * Shared supertype of the null, remove and time constant nodes.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PConstant extends Node
{
}
