/*
 * Moves to the parent: drops the top path entry, takes getSelf of the entry beneath, drops that
 * one too, and swaps the stack top for the result.
 */
package falcon.path.execute;

public class ParentNode extends PathNode
{
    public ParentNode()
    {

    }

    public void execute(ScriptContext sc)
    {
        sc.getPath().popPath();
        Object result = sc.getPath().getSelf();
        sc.getPath().popPath();
        sc.pop();
        sc.push(result);
    }

    public void debugPrint()
    {
        System.out.println("Parent");
    }

}
