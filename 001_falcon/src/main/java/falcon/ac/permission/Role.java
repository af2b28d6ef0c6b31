/*
 * Leaf permission that holds when the given Acl reports the stored role.
 */
package falcon.ac.permission;

import falcon.ac.Acl;

public class Role extends Check {
    private String _role;

    public Role(String role) {
        _role = role;
    }
    
    public boolean check(Acl acl) {
        return acl.hasRole(_role);
    }
}
