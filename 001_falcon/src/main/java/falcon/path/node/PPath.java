/*
 * Shared supertype of path nodes such as ASelf2Path; adds no members.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PPath extends Node
{
}
