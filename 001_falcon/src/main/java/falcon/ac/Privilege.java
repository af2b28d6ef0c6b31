/*
 * A privilege value whose ordering and equality rest only on its name, which lets it live in
 * name-sorted sets such as Privileges.
 */
package falcon.ac;

import java.io.Serializable;

public class Privilege implements Cloneable, Comparable, Serializable {

  private String _name;

  public Privilege(String name) { _name = name; }

  public Privilege(Privilege org) {
    _name = org._name;
  }

  public Object clone() {
    try {
      Privilege priv = (Privilege)super.clone();
      priv._name = _name;
      return priv;
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.getMessage());
    }
  }

  public int compareTo(Object o) {
    if (o instanceof Privilege) {
      // Orders by name string; comparing with any non-Privilege throws ClassCastException.
      return _name.compareTo(((Privilege)o)._name);
    }
    else {
      throw new ClassCastException();
    }
  }

  /**
   * Matches compareTo: two privileges are equal exactly when their names are equal.
   */
  public boolean equals(Object priv) {
    if (priv instanceof Privilege && ((Privilege)priv)._name.equals(_name)) {
      return true;
    }
    else {
      return false;
    }
  }

  public String getName() { return _name; }

}
