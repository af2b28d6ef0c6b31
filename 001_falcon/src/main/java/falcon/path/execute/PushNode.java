/*
 * Records the current stack top as a new path entry without popping it, so the value stays
 * available to the next step.
 */
package falcon.path.execute;

public class PushNode extends Node
{
    public PushNode()
    {

    }

    public void execute(ScriptContext sc)
    {
        sc.getPath().pushPath(sc.peek());
    }

    public void debugPrint()
    {
        System.out.println("Push");
    }

  

  

}
