/*
 * Empty marker interface; the apply methods shown cast it to Analysis.
 */
package falcon.path.node;

public interface Switch
{
}
