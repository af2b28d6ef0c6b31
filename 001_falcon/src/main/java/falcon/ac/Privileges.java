/*
 * A sorted set of Privilege objects, deduplicated and ordered by name through Privilege.compareTo.
 * It can be filled from a comma list, another set or single privileges, and a null argument adds
 * nothing.
 */
package falcon.ac;

import java.util.TreeSet;

public class Privileges extends TreeSet implements Cloneable {

  public Privileges() {
    super();
  }

  public Privileges(String privileges) {
    super();
    addPrivileges(privileges);
  }

  public Privileges(Privileges privileges) {
    super();
    addPrivileges(privileges);
  }

  public Object clone() {
    return super.clone();
  }

  protected void addPrivileges(String privileges) {
    if (privileges != null) {
      // Splits on a comma plus any following whitespace, so "read, write,read" yields {read,
      // write}; whitespace before a comma stays in the name.
      String[] privs = privileges.split(",\\s*");
      for (int i = 0; i < privs.length; i++) {
        add(new Privilege(privs[i]));
      }
    }
  }

  protected void addPrivileges(Privileges privileges) {
    if (privileges != null) {
      addAll(privileges);
    }
  }

  protected void addPrivilege(Privilege privilege) {
    if (privilege != null) {
      add(privilege);
    }
  }

}
