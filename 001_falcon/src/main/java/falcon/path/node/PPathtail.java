/*
 * Supertype of tail nodes; ALastPathtail extends it and nests another.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PPathtail extends Node
{
}
