/*
 * Models an XML element as a tag name, an ordered list of children and an attribute map. execute
 * leaves this node unchanged and returns a new Node whose children and attributes are evaluated
 * against the same input. appendList flattens the evaluated children so the new list holds only
 * Node and Text objects. toString renders the tree as markup recursively, and the other methods
 * read or edit children and attributes in place.
 */
package falcon;

import falcon.statement.Array;
import falcon.statement.Hash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// XMLタグ
public class Node extends TagBase {

  /**
   * Leaves the children and attributes null, so setInnerTag and setAttributes must be called
   * before getChild, addChild, insert, text or the attribute accessors; toString already handles
   * the null case.
   */
  public Node(String tag) {
    _tag = tag;
  }

  /**
   * Null is swapped for an empty Array or Hash, so execute may pass on the null that
   * executeInnerTag or executeAttributes return without later iteration failing.
   */
  public Node(String tag, List innerTag, Map attributes) {
    _tag = tag;
    if (innerTag != null)
      _innerTag = innerTag;
    else
      _innerTag = new Array();

    if (attributes != null)
      _attributes = attributes;
    else
      _attributes = new Hash();
  }

  public Object execute(Object in) throws ExecuteException {
    return execute(_tag, _attributes, _innerTag, in);
  }

  public Object execute(String tag, Map attributes, List innerTag, Object in) throws ExecuteException {
    Node newNode = new Node(tag, executeInnerTag(innerTag, in), executeAttributes(attributes, in));
    return newNode;
  }

  protected List executeInnerTag(List innerTag, Object in) throws ExecuteException {
    if (innerTag != null) {
      List list = new ArrayList();
      Iterator iterator = innerTag.iterator();
      while (iterator.hasNext()) {
        Object obj = iterator.next();
        // TagBase is tested before Executable because a class such as Pipe is both, and it must
        // run through executeTag; a child that evaluates to null is dropped.
        if (obj instanceof TagBase) {
          obj = ((TagBase) obj).executeTag(in);
        }
        else if (obj instanceof Executable) {
          obj = ((Executable) obj).execute(in);
        }
        if (obj != null) {
          appendList(list, obj);
        }
      }
      return list;
    }
    else {
      return null;
    }
  }

  protected void appendList(List innerList, Object obj) throws ExecuteException {
    if (obj instanceof List) {
      Iterator iterator = ((List) obj).iterator();
      while (iterator.hasNext()) {
        Object o = iterator.next();
        appendList(innerList, o);
      }
    }
    else if (obj instanceof Map) {
      // each map entry becomes a child node named after its key
      Iterator iterator = ((Map) obj).keySet().iterator();
      while (iterator.hasNext()) {
        Object key = iterator.next();
        Object val = ((Map) obj).get(key);
        // The value goes through executeInnerTag with a null input, so an entry with key "a" and
        // value 1 becomes a child named "a" whose only child is a Text made from 1; such values
        // cannot see the outer input.
        List list = new ArrayList();
        list.add(val);
        Node newNode = new Node(key.toString(), executeInnerTag(list, null), null);
        appendList(innerList, newNode);
      }
    }
    else if (obj instanceof Node) {
      innerList.add(obj);
    }
    else if (obj instanceof Text) {
      innerList.add(obj);
    }
    else if (obj != null) {
      innerList.add(new Text(obj.toString()));
    }
  }

  protected Map executeAttributes(Map attributes, Object in) throws ExecuteException {
    if (attributes != null) {
      // Only Executable values are evaluated; the result is a HashMap, so toString may list
      // attributes in a different order than the source map.
      Map map = new HashMap();
      Iterator iterator = attributes.keySet().iterator();
      while (iterator.hasNext()) {
        Object key = iterator.next();
        Object val = attributes.get(key);
        if (val instanceof Executable)
          val = ((Executable) val).execute(in);
        map.put(key, val);
      }
      return map;
    }
    else {
      return null;
    }
  }

  public String dump(String tab) {
    StringBuffer dump = new StringBuffer();
    dump.append(DumpUtil.dump(this, tab));
    dump.append(DumpUtil.dump(_innerTag, tab));
    return dump.toString();
  }

  public String toString() {
    StringBuffer ret = new StringBuffer();
    // With no children the element is written in self-closing form, such as <br/>, otherwise as an
    // opening tag, each child's toString in order, and a closing tag.
    if (_innerTag == null || _innerTag.size() == 0) {
      ret.append("<").append(_tag).append(stringAttributes()).append("/>");
    }
    else {
      ret.append("<").append(_tag).append(stringAttributes()).append(">");
      ret.append(stringInnerTag());
      ret.append("</").append(_tag).append(">");
    }
    return ret.toString();
  }

  protected String stringInnerTag() {
    StringBuffer ret = new StringBuffer();
    Iterator iterator = _innerTag.iterator();
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      if (obj != null)
        ret.append(obj.toString());
    }
    return ret.toString();
  }

  protected String stringAttributes() {
    StringBuffer ret = new StringBuffer();
    // The one-argument constructor leaves the attributes null until they are set.
    if (_attributes == null)
      return ret.toString();
    Iterator iterator = _attributes.keySet().iterator();
    while (iterator.hasNext()) {
      Object key =  iterator.next();
      Object val = _attributes.get(key);
      if (val != null)
        ret.append(" ").append(key).append("=\"").append(val).append("\"");
    }
    return ret.toString();
  }

  // returns null, the single matching child, or a list of matching children
  public Object getChild(String name) {
    // Only direct Node children are checked, by exact equality with name, which must not be null;
    // callers need to test whether the result is null, a Node or a List.
    List list = new ArrayList();

    Iterator iterator = _innerTag.iterator();
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      if (obj instanceof Node) {
        if (name.equals(((Node) obj).getTag()))
          list.add(obj);
      }
    }

    if (list.size() == 0)
      return null;
    else if (list.size() == 1)
      return list.get(0);
    else
      return list;

  }

  public void addChild(Object obj) {
    // A List is spliced in with addAll, without the flattening and Text wrapping that appendList
    // performs; every other value, whatever its type, is appended as is.
    if (obj instanceof List)
      _innerTag.addAll((List) obj);
    else if (obj instanceof Node)
      _innerTag.add(obj);
    else if (obj instanceof Text)
      _innerTag.add(obj);
    else
      _innerTag.add(obj);
  }

  public Object getAttribute(String name) {
    return _attributes.get(name);
  }

  public void addAttribute(String name, Object obj) {
    _attributes.put(name, obj);
  }

  public void replace(Object obj) {
    // Earlier children are discarded; a String becomes a single Text child, and any other value,
    // null included, is stored unchanged.
    _innerTag = new ArrayList();
    if (obj instanceof String)
      _innerTag.add(new Text((String) obj));
    else
      _innerTag.add(obj);
  }

  public void insert(Object obj) {
    if (obj instanceof String)
      _innerTag.add(new Text((String) obj));
    else
      _innerTag.add(obj);
  }

  public Object text() {
    List list = new ArrayList();
    Iterator iterator = _innerTag.iterator();
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      if (obj instanceof Text)
        list.add(obj);
    }
    return list;
  }

  public String getTag() {
    return _tag;
  }

  public void setTag(String tag) {
    _tag = tag;
  }

  public List getInnerTag() {
    return _innerTag;
  }

  public void setInnerTag(List innerTag) {
    _innerTag = innerTag;
  }

  public Map getAttributes() {
    return _attributes;
  }

  public void setAttributes(Map attributes) {
    _attributes = attributes;
  }

  private String _tag;
  private List _innerTag;
  private Map _attributes;
}
