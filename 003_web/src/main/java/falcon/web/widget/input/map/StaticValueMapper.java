/*
 * Holds a fixed list of ValueMaps, kept in the order they were added, and answers lookups from it.
 * Any map whose permission check fails is hidden from both lookups.
 */
package falcon.web.widget.input.map;

import falcon.ExecuteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StaticValueMapper implements ValueMapper {
  public String getName(String value) throws ExecuteException {
    Iterator iterator = _maps.iterator();
    while (iterator.hasNext()) {
      ValueMap map = (ValueMap) iterator.next();
      // The first visible map whose value equals the given one wins; a null value matches only a
      // null value.
      if ((map.getPermission() != null && !map.getPermission().check())
          || (map.getValue() == null ? value != null : !map.getValue().equals(value))) {
        continue;
      }
      if (map.isImage()) {
        // Image maps hold the image source in their name, so the name is wrapped in an img tag.
        return "<img border=\"0\" src=\"" + map.getName() + "\"/>";
      }
      return map.getName();
    }
    // With no match, the value itself is returned as the name.
    return value;
  }

  public List getMaps() throws ExecuteException {
    List list = new ArrayList();
    Iterator iterator = _maps.iterator();
    while (iterator.hasNext()) {
      ValueMap map = (ValueMap) iterator.next();
      if (map.getPermission() != null && !map.getPermission().check()) {
        continue;
      }
      list.add(map);
    }
    return list;
  }
  
  public void addMap(ValueMap map) {
    _maps.add(map);
  }
  
  /**
   * The order of addMap calls sets both the getMaps order and which map getName finds first among
   * duplicate values.
   */
  private List _maps = new ArrayList();
}
