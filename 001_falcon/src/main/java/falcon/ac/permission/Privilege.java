/*
 * Leaf permission that holds when the given Acl reports the stored privilege name.
 */
package falcon.ac.permission;

import falcon.ac.Acl;

public class Privilege extends Check {
    private String _privilege;

    public Privilege(String privilege) {
        _privilege = privilege;
    }
    
    public boolean check(Acl acl) {
        return acl.hasPrivilege(_privilege);
    }
}
