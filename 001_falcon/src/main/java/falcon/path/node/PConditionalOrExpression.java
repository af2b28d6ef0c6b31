/*
 * Empty abstract type, used here as the AIndexRelativepath2 expression slot.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PConditionalOrExpression extends Node
{
}
