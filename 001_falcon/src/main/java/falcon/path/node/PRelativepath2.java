/*
 * Common supertype of AIndexRelativepath2 and ALastRelativepath2; adds no members.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PRelativepath2 extends Node
{
}
