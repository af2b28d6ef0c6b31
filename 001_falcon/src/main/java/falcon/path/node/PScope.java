/*
 * Empty abstract base; adds nothing beyond what Node already provides.
 */
package falcon.path.node;

@SuppressWarnings("nls")
public abstract class PScope extends Node
{
}
