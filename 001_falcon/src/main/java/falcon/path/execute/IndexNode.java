/*
 * Applies a bracketed index step of a path. It pops the value produced so far, optionally runs an
 * index script, and pushes the selected element. Integer indexes are 1-based positions into a
 * falcon.Node's inner tags or into a List. String indexes, and integers on other types, go through
 * the inherited getRelative lookup, and no index script means the last element. With create set,
 * an out-of-range or empty target yields an ArrayCreateNotify instead of null, and a pending
 * CreateNotify from an earlier step is filled with a new Array so chained creation can continue.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.Text;
import falcon.statement.Array;

import java.util.List;

public class IndexNode extends PathNode
{
    /**
     * Script that computes the index; it may be null, in which case execute selects the last
     * element.
     */
    private ScriptNode _index;

    /**
     * When true, missing positions produce creation notices and a pending CreateNotify may be
     * extended; when false, those cases push null or throw.
     */
    private boolean _create;
    
    /**
     * Passed unchanged to getRelative, where it makes a falcon.Node lookup return the child's
     * inner tag list.
     */
    private boolean _tail;
    
    public IndexNode(ScriptNode index, boolean create, boolean tail)
    {
        _index = index;
        _create = create;
        _tail = tail;
    }

    @Override
    public void execute(ScriptContext sc) throws ExecuteException
    {
        // The base value is popped before the index script runs, so the script starts with that
        // value off the stack and its own result is the one popped next.
        Object val = sc.pop();
        Object indexValue = null;
        if(_index!=null)
        {
            _index.execute(sc);
            indexValue = sc.pop();
        }
        // Integer index: positions count from 1, so index 1 is the first element.
        if(indexValue instanceof Integer)
        {
            int index = 0;
            index = ((Integer) indexValue).intValue();

            if (val instanceof falcon.Node)
            {
                List inner = ((falcon.Node) val).getInnerTag();
                // Out of range above: with three inner tags, index 4 lands here because 3 < 4,
                // while index 3 reaches get(2).
                if (inner.size() < index)
                {
                    if (_create)
                    {
                        CreateNotify notify = new ArrayCreateNotify(inner, index);
                        sc.push(notify);
                    }
                    else
                    {
                        sc.push(null);
                    }
                }
                else if (index < 1)
                {
                    // Zero and negative indexes select nothing, even when create is set.
                    sc.push(null);
                }
                else
                {
                    // Converts the 1-based index to the list's 0-based position.
                    Object result = inner.get(index - 1);
                    // Text entries are unwrapped to their string so the script sees plain text
                    // rather than the wrapper.
                    if(result instanceof Text)
                    {
                        result =  ( (Text)result ).getText();
                    }
                    sc.push(result);
                }
            }

            else if (val instanceof List)
            {
                // Same 1-based rule as for a node, but list elements are pushed as they are, with
                // no Text unwrapping.
                if (((List) val).size() < index)
                {
                    if (_create)
                    {
                        CreateNotify notify = new ArrayCreateNotify((List) val,
                                index);
                        sc.push(notify);
                    }
                    else
                    {
                        sc.push(null);
                    }
                }
                else
                {
                    // A zero or negative index on a list pushes null.
                    if(index<1)
                    {
                        sc.push(null);
                    }
                    else
                    {
                    Object result = ((List) val).get(index - 1);
                    sc.push(result);
                    }
                }
            }

            else if (val instanceof CreateNotify)
            {
                // The previous step returned a pending creation; without create there is nowhere
                // to put a new array, so evaluation stops.
                if (_create == false)
                {
                    throw new ExecuteException("can't create node.", 0);
                }
                // The new Array is handed to the pending CreateNotify first, then a fresh notice
                // targets position index inside that array, so a path like a[2][3] can build
                // nested arrays in one pass.
                Array array = new Array();
                ((CreateNotify) val).notify(array);
                CreateNotify notify = new ArrayCreateNotify(array, index);
                sc.push(notify);
            }
            else
            {
                // Any other base type treats the integer as a name, so 2 is looked up as the key
                // "2".
                Object result = getRelative(val, indexValue.toString(), 
                    _create, 
                    _tail
                    );
                sc.push(result);
            }

        }
        else if (indexValue instanceof String)
        {
            // String index: the same lookup as a dotted path step, such as a map entry or bean
            // property of that name.
            String index = (String) indexValue;
            Object result = getRelative(val, index, 
                _create,
                _tail
                );
            sc.push(result);
        }
        else if(indexValue==null)
        {
            
            // No index script, or one that pushed null: picks the last element instead of a
            // position.
            if (val instanceof falcon.Node)
            {
                List inner = ((falcon.Node) val).getInnerTag();
                if (inner.size() == 0)
                {
                    // An empty target with create yields a notice built with -1 in place of a
                    // position.
                    if (_create)
                    {
                        CreateNotify notify = new ArrayCreateNotify(inner, -1);
                        sc.push(notify);
                    }
                    else
                    {
                        sc.push(null);
                    }
                }
                else
                {
                    // Last inner tag; Text is unwrapped as in the positional case.
                    Object result = inner.get( inner.size() - 1 );
                    if(result instanceof Text)
                    {
                        result =  ( (Text)result ).getText();
                    }
                    sc.push(result);
                }
            }

            else if (val instanceof List)
            {
                if (((List) val).size() == 0)
                {
                    if (_create)
                    {
                        CreateNotify notify = new ArrayCreateNotify((List) val,
                                -1);
                        sc.push(notify);
                    }
                    else
                    {
                        sc.push(null);
                    }
                }
                else
                {
                    // Last element of a non-empty list, pushed as is.
                    Object result = ((List) val).get(((List) val).size() - 1);
                    sc.push(result);
                }
            }

            else if (val instanceof CreateNotify)
            {
                if (_create == false)
                {
                    throw new ExecuteException("can't create node.", 0);
                }
                // Same nested-creation chain as the integer case, with -1 in place of a position.
                Array array = new Array();
                ((CreateNotify) val).notify(array);
                CreateNotify notify = new ArrayCreateNotify(array, -1);
                sc.push(notify);
            }
            else
            {
                // Values that are neither nodes, lists nor pending creations have no last element,
                // so null is pushed.
                sc.push(null);
            }
        }
        else
        {
            // Index results other than Integer, String or null, such as a Boolean, abort with a
            // message showing both the base value and the index.
            throw new ExecuteException(val + " " + indexValue, 0);
        }
    }

    @Override
    public void debugPrint() 
    {
        // The index script's trace is printed before this step's label, matching the order execute
        // runs them.
        if(_index!=null)
        {
        _index.debugPrint();
        }
        if(_create)
        {
            System.out.println("Index(create)");
        }
        else
        {
            System.out.println("Index");
        }
    }

    public ScriptNode getIndex()
    {
        return _index;
    }

    public void setIndex(ScriptNode index)
    {
        _index = index;
    }

    public boolean isCreate()
    {
        return _create;
    }

    public void setCreate(boolean create)
    {
        _create = create;
    }

}
