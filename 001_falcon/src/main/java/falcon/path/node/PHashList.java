/*
 * Abstract Node subtype with no members, serving purely as a type.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PHashList extends Node
{
}
