/*
 * Holds one choice of a value mapper: the shown name, the submitted value, whether the name is an
 * image source, and an optional permission that can hide the choice. The factory reads these from
 * tag attributes and turns the permission string into a Permission.
 */
package falcon.web.widget.input.map;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;
import falcon.ac.Permission;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ValueMap implements Serializable {

  public static Object factory(String tag, Map atts, List innerTag) throws ExecuteException {
    String name = AttributeUtil.toString(atts, "name");
    String value = AttributeUtil.toString(atts, "value");
    String image = AttributeUtil.toString(atts, "image");
    Permission permission = AccessControlUtil.toPermission(AttributeUtil.toString(atts, "permission"));
    
    ValueMap map = new ValueMap(name, value, image, permission);
    return map;
  }

  /**
   * With an image, the image becomes the name, any name argument is dropped, and value stays as
   * given, possibly null. Without one, value defaults to name, e.g. name "Yes" with no value gives
   * value "Yes".
   */
  public ValueMap(String name, String value, String image, Permission permission) {
    if (image != null) {
      this._name = image;
      this._value = value;
      this._image = true;
      this._permission = permission;
    } else {
      this._name = name;
      if (value == null) {
        this._value = name;
      } else {
        this._value = value;
      }
      this._image = false;
      this._permission = permission;
    }
  }

  public String getName() {
    return _name;
  }

  public String getValue() {
    return _value;
  }

  public void setName(String name) {
    _name = name;
  }

  public void setValue(String value) {
    _value = value;
  }

  public boolean isImage() {
    return _image;
  }

  public void setImage(boolean image) {
    _image = image;
  }

  public Permission getPermission() {
    return _permission;
  }

  public void setPermission(Permission permission) {
    _permission = permission;
  }

  private String _name;
  private String _value;
  /**
   * True when _name holds an image source rather than text.
   */
  private boolean _image;
  /**
   * Null leaves the map visible to StaticValueMapper. Otherwise that mapper skips the map whenever
   * check fails.
   */
  private Permission _permission;
}
