/*
 * Resolves one named step of a path against whatever value the previous step produced, for the
 * path nodes that extend it. getRelative dispatches on the runtime type of that value. Scalars
 * pass through unchanged, maps are read by key, and lists collect a property from each element.
 * Pending CreateNotify objects are filled with a new Hash, Root and falcon.Node objects are
 * searched by tag or child name, and any other object is read as a bean property or through a
 * public get(String). With create set, a missing or scalar entry comes back as a CreateNotify or a
 * new child node instead of null, so an assignment can build the path. getAttribute is the
 * separate lookup for node attributes.
 */
package falcon.path.execute;

import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.statement.Array;
import falcon.statement.Hash;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;

public abstract class PathNode extends Node
{
    /**
     * Returns the found value, null when nothing is found (usually with a warning logged), or a
     * creation notice; tail only affects falcon.Node inputs, and create is ignored for scalars and
     * lists.
     */
    public Object getRelative(Object node, String identifier, 
        boolean create, 
        boolean tail) throws ExecuteException
    {
        // A null base logs a warning and yields null rather than failing, so a broken path
        // evaluates to null.
        if (node == null)
        {
            LogUtil.log("node is null", "PATH", "WARNING");
            return null;
        }
        else if ( node instanceof String ||
                  node instanceof Number ||
                  node instanceof Boolean ||
                  node instanceof Date
                )
        {
            // Scalars are returned as they are whatever the identifier, so asking a String for any
            // name gives back that same String.
            return node;
        }
        else if (node instanceof Map)
        {
            // A key mapped to null counts as missing here.
            Object val = ((Map) node).get(identifier);
            if(val!=null)
            {
                val = ( (Map) node).get(identifier);
                // With create, scalar entries are replaced rather than descended into: for {a:
                // "x"} and identifier a the result is a HashCreateNotify for key a, not "x". Other
                // value types, such as a nested map or list, are returned for further steps.
                if(create &&  ( val == null || 
                               val instanceof String || 
                               val instanceof Integer || 
                               val instanceof BigDecimal || 
                               val instanceof Boolean || 
                               val instanceof Date
                              )
                  )
                {
                    CreateNotify notify = new HashCreateNotify( (Map) node, identifier);
                    return notify;
                }
                else
                {
                    return val;
                }
            }
            else if (create)
            {
                // Missing key with create: returns a notice that targets this map and key.
                CreateNotify notify = new HashCreateNotify((Map) node, identifier);
                return notify;
            }
            else
            {

                LogUtil.log("[" + identifier + "] of node[" + node.toString() + "] was not found.", "PATH", "WARNING");
                return null;
            }
        }
        else if(node instanceof List)
        {
            // Lists fan out: each element with a readable property of that name contributes its
            // value, and elements without it, or whose getter throws, are skipped without notice.
            Array array =  new Array();
            Iterator iterator = ((List)node).iterator();
            while(iterator.hasNext())
            {
                Object obj = iterator.next();
                if (PropertyUtils.isReadable(obj,identifier))
                {
                    Object attrib = null;
                    try
                    {
                        attrib = PropertyUtils.getProperty(obj, identifier);
                        array.add(attrib);
                    }
                    catch (IllegalAccessException e)
                    { }                    
                    catch (InvocationTargetException e)
                    { }
                    catch (NoSuchMethodException e)
                    { }                    
                }
            }
            // Zero matches give null, one gives the bare value and more give an Array, so elements
            // named a and b yield [a, b] while a single match is not wrapped.
            if (array.size() == 0)
            {
                return null;
            }
            else if (array.size() == 1)
            {
                return array.get(0);
            }else
            {
                return array;
            }
        }
        else if(node instanceof CreateNotify)
        {
            // A pending creation from the previous step receives a new Hash, and this step returns
            // a notice for identifier inside it, so each further step nests one more hash.
            if (create)
            {
                Hash hash = new Hash();
                ((CreateNotify)node).notify(hash);
                CreateNotify notify = new HashCreateNotify( hash, identifier);
                return notify;
            }
            else
            {
                throw new ExecuteException("can't create node.", 0);
            }
        }
        else if (node instanceof Root)
        {
            // Root matches only its own root tag; any other name counts as not found.
            Object val = ((Root) node).getRoot(identifier);
            if(val!=null)
            {
                return val;
            }
            else if (create)
            {    
                // The notice targets the scope, so whatever is created replaces the scope's root;
                // the identifier itself is not recorded.
                CreateNotify notify = new RootCreateNotify( ( (Root) node).getScope());
                return notify;
            }
            else
            {
                LogUtil.log("[" + identifier + "] of node[" + node.toString() + "] was not found.", "PATH", "WARNING");
                return null;
            }
        }
        else if (node instanceof falcon.Node)
        {
            // In tail mode a child node is replaced by its inner tag list, and a missing child
            // gives null without logging or creating.
            if (tail)
            {
                Object val = ( (falcon.Node) node).getChild(identifier);
                if (val != null)
                {
                    if (val instanceof falcon.Node)
                    {
                        return ((falcon.Node) val).getInnerTag();
                    }
                    else
                    {
                        return val;
                    }
                }
                else                
                {
                    return null;
                }
            }
            else
            {
                Object val = ( (falcon.Node) node).getChild(identifier);
                if (val != null)
                {
                    return val;
                }
                else if (create)
                {
                    // Outside tail mode, creation adds a real child node right away instead of
                    // returning a notice.
                    falcon.Node newNode = new falcon.Node(identifier, null, null);
                    ( (falcon.Node) node).addChild(newNode);
                    return newNode;
                }
                else
                {
                    LogUtil.log("[" + identifier + "] of node[" + node.toString() + "] was not found.", "PATH", "WARNING");
                    return null;
                }
            }
        }
        else
        {
            // Other objects: whether the class has a public get(String) is looked up once per
            // class and cached.
            Boolean hasGet = (Boolean)methodCache.get(node.getClass());
            final Class[] parameterTypes = new Class[]
                {
                String.class};
            if(hasGet==null)
            {
            if (MethodUtils.getAccessibleMethod(node.getClass(), "get", parameterTypes)!=null)
            {
                hasGet = Boolean.TRUE;
            }
            else
            {
                hasGet = Boolean.FALSE;
            }
            methodCache.put(node.getClass(), hasGet);
            }
            // Property readability is cached per class and identifier, keyed by the class's
            // toString, a dot and the identifier.
            Boolean hasProperty = (Boolean)propertyCache.get(node.getClass() + "." +identifier);
            if(hasProperty==null)
            {
            if (PropertyUtils.isReadable(node,identifier))
            {
                hasProperty = Boolean.TRUE;
            }
            else
            {
                hasProperty = Boolean.FALSE;
            }
            propertyCache.put(node.getClass() + "." +identifier, hasProperty);
            }
            Object result = null;
            // A readable bean property wins over get(String): for an object with both getName()
            // and get(String), identifier name calls getName().
            if (Boolean.TRUE.equals(hasProperty))
            {
                try
                {
                    result = PropertyUtils.getProperty(node, identifier);
                }
                catch (java.lang.IllegalArgumentException e)
                {
                    // Reflection failures become ExecuteException with the object and identifier
                    // in the message.
                    throw new ExecuteException("can't get " + node + " parameter [" +
                        identifier + "]", 0);
                }                
                catch (java.lang.IllegalAccessException e)
                {
                    throw new ExecuteException("can't get " + node + " parameter [" +
                        identifier + "]", 0);
                }
                catch (java.lang.reflect.InvocationTargetException e)
                {
                    throw new ExecuteException("can't get " + node + " parameter [" +
                        identifier + "]", 0);
                }
                catch (java.lang.NoSuchMethodException e)
                {
                                       throw new ExecuteException("can't get " + node + " parameter [" +
                                           identifier + "]", 0);
                }
                
                return result;
            }
            else if (Boolean.TRUE.equals(hasGet))
            {
                try
                {
                    final Object[] parameters = new Object[]
                        {
                        identifier};
                    result = MethodUtils.invokeMethod(node, "get", parameters, parameterTypes);
                }
                catch (NoSuchMethodException e)
                {
                    throw new ExecuteException("can't call " + node + " method get by [" +
                        identifier + "]", 0);
                }
                catch (IllegalAccessException e)
                {
                    throw new ExecuteException("can't call " + node + " method get by [" +
                        identifier + "]", 0);
                }
                catch (InvocationTargetException e)
                {
                    throw new ExecuteException("can't call " + node + " method get by [" +
                        identifier + "]", 0);
                }
                return result;
            }
             else
            {
                // Neither a property nor get(String) is available: logged and null, not an error.
                LogUtil.log("[" + node + "] isn't Traversable by [" +
                    identifier + "]", "PATH", "WARNING");
                return null;                
            }
        }
    }



    /**
     * Shared by all PathNode instances; entries hold Boolean flags and are never removed, so they
     * grow with each new class and class/identifier pair.
     */
    static Map methodCache = new HashMap();
    static Map propertyCache = new HashMap();
    
    
    /**
     * Unlike getRelative, a null or unsupported base throws; a Root reads the attribute from its
     * root node.
     */
    public Object getAttribute(Object node, String identifier, boolean create) throws ExecuteException
    {
        if (node == null)
        {
            throw new ExecuteException("node is null", 0);

        }
        else if (node instanceof falcon.Node)
        {
            return ( (falcon.Node) node).getAttribute(identifier);
        }
        else if (node instanceof Root)
        {
            return ( (Root) node).getRoot().getAttribute(identifier);
        }
        else
        {
            throw new ExecuteException("Can't get attribute [" + identifier + "] from " + node + "", 0);
        }
    }

}
