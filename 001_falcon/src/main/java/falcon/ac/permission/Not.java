/*
 * Permission that inverts its single operand, holding exactly when the wrapped check fails.
 */
package falcon.ac.permission;

import falcon.ac.Acl;

public class Not extends Check {
    private Check _not;

    public Not(Check not) {
        _not = not;
    }
    
    public boolean check(Acl acl) {
        if (_not.check(acl)) return false;
        
        return true;
    }
}
