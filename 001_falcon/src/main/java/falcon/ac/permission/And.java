/*
 * Permission that holds only when both operands hold; once the left one fails, the right one is
 * never checked.
 */
package falcon.ac.permission;

import falcon.ac.Acl;

public class And extends Check {
    private Check _left;
    private Check _right;

    public And(Check left, Check right) {
        _left = left;
        _right = right;
    }
    
    public boolean check(Acl acl) {
        if (!_left.check(acl)) return false;
        if (!_right.check(acl)) return false;
        return true;
    }
}
