/*
 * Empty abstract Node subtype, used only as a shared slot type.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PExpression extends Node
{
}
