/*
 * A named privilege set. The copy constructor and clone both keep the name along with the
 * privileges.
 */
package falcon.ac;

public class Role extends Privileges {

  private String _name;

  public Role(String name, String privileges) {
    super(privileges);
    _name = name;
  }

  public Role(Role role) {
    super(role);
    _name = role._name;
  }

  public Role(String name, Privileges privileges) {
    super(privileges);
    _name = name;
  }

  public Object clone() {
    // The superclass clone copies the set; the name is then assigned on the copy.
    Role role = (Role)super.clone();
    role._name = _name;
    return role;
  }

  public String getName() { return _name; }

}
