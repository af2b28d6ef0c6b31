/*
 * Runs a sequence of nodes in order against the shared stack, leaving their results on it. The
 * nodes run with a new Path built from the current one, and the previous Path object is put back
 * afterwards, so path entries pushed inside do not remain for the caller.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.path.Path;

import java.util.ArrayList;
import java.util.Iterator;

public class ScriptNode extends Node
{
    public ScriptNode()
    {
    }

    public void execute(ScriptContext sc) throws ExecuteException
    {
        Path org = sc.getPath();
        Path path = new Path(org);
        sc.setPath(path);
        Iterator iterator = _nodeList.iterator();
        while(iterator.hasNext())
        {
            Node node = (Node)iterator.next();
            node.execute(sc);
        }
        sc.setPath(org);
    }

    public void debugPrint()
    {
        System.out.println("(");
        Iterator iterator = _nodeList.iterator();
        while(iterator.hasNext())
        {
            Node node = (Node)iterator.next();
            node.debugPrint();
        }
        System.out.println(")");
    }

    public void addNode(Node node)
    {
        _nodeList.add(node);
    }
    
    /**
     * MethodNode uses this to skip evaluating an empty parameter script.
     */
    public int size()
    {
        return _nodeList.size();
    }

    private ArrayList _nodeList = new ArrayList();
 
}
