/*
 * Pushes null; later path steps treat it like a missing value, and getRelative logs a warning and
 * returns null for it.
 */
package falcon.path.execute;

public class NullConstantNode extends Node
{
    public NullConstantNode()
    {
    }

    public void execute(ScriptContext sc)
    {
        sc.push(null);
    }

    public void debugPrint()
    {
        System.out.println("NullConstant");
    }

 
}
