/*
 * Pushes a fixed int as a boxed Integer on each run; the Integer type is what IndexNode checks to
 * treat a value as a 1-based position rather than a name.
 */
package falcon.path.execute;

public class IntegerConstantNode extends Node
{
    private int _val;

    public IntegerConstantNode(int val)
    {
        _val = val;
    }

    public void execute(ScriptContext sc)
    {
        sc.push(new Integer(_val));
    }

    public void debugPrint()
    {
        System.out.println("IntegerConstant:"+_val);
    }

    public int getVal()
    {
        return _val;
    }

    public void setVal(int val)
    {
        _val = val;
    }

  
}
