/*
 * Groups templates read from a tag's inner elements and keys each one by its own name, so a
 * template can be found by method name. The set's own name comes from the tag's "name" attribute.
 */
package falcon.web;

import falcon.AttributeUtil;
import falcon.core.Template;
import falcon.statement.Hash;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateSet implements Serializable {

  public static TemplateSet factory(String tag, Map atts, List innerTag) {
    TemplateSet templateSet = new TemplateSet();
    // Only Template elements are kept; other inner elements are skipped.
    Iterator iterator = innerTag.iterator();
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      if (obj instanceof Template) {
        templateSet.addTemplate(
          ((Template) obj).getName(), ((Template) obj));
      }
    }
    templateSet.setName(AttributeUtil.toString(atts, "name"));
    return templateSet;
  }
  
  private Hash _template = new Hash();
  public Hash getTemplate() {
    return _template;
  }
  
  /**
   * Returns null when no template is stored under the method name.
   */
  public Template getTemplate(String method) {
    return (Template) _template.get(method);
  }
  
  public void addTemplate(String method, Template template) {
    _template.put(method, template);
  }

  private String _name;
  public String getName() {
    return _name;
  }
  public void setName(String name) {
    _name = name;
  }
}
