/*
 * Pushes a fixed string literal; used as a path base, it is returned unchanged by getRelative
 * whatever name follows.
 */
package falcon.path.execute;

public class StringConstantNode extends Node
{
    private String _str;

    public StringConstantNode(String str)
    {
        _str = str;
    }

    public void execute(ScriptContext sc)
    {
        sc.push(_str);
    }

    public void debugPrint()
    {
        System.out.println("StringConstant:"+_str);
    }

    public String getStr()
    {
        return _str;
    }

    public void setStr(String str)
    {
        _str = str;
    }


}
