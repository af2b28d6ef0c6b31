/*
 * Pushes a new Date on every run, so each evaluation sees the moment it ran.
 */
package falcon.path.execute;

import java.util.Date;

public class NowConstantNode extends Node
{
    public NowConstantNode()
    {
    }

    public void execute(ScriptContext sc)
    {
        sc.push(new Date());
    }

    public void debugPrint()
    {
        System.out.println("Now");
    }

 
}
