/*
 * Base for every executable step: each reads and writes the ScriptContext stack and prints a trace
 * of itself.
 */
package falcon.path.execute;

import falcon.ExecuteException;

import java.io.Serializable;

public abstract class Node implements Serializable
{
    public abstract void execute(ScriptContext sc) throws ExecuteException;

    public abstract void debugPrint();
}
