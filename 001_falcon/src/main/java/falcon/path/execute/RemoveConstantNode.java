/*
 * Pushes a new Remove marker on each run; the marker holds no data, so only its type tells it
 * apart from other values.
 */
package falcon.path.execute;

public class RemoveConstantNode extends Node
{
    public RemoveConstantNode()
    {
    }

    public void execute(ScriptContext sc)
    {
        sc.push(new Remove());
    }

    public void debugPrint()
    {
        System.out.println("Remove");
    }

    public class Remove
    {
    }
 
}
