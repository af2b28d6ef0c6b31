/*
 * Permission that holds when either operand holds; the right one is checked only after the left
 * one fails.
 */
package falcon.ac.permission;

import falcon.ac.Acl;

public class Or extends Check {
    private Check _left;
    private Check _right;

    public Or(Check left, Check right) {
        _left = left;
        _right = right;
    }
    
    public boolean check(Acl acl) {
        if (_left.check(acl)) return true;
        if (_right.check(acl)) return true;

        return false;
    }
}
