/*
 * Serializable base for permission expressions, each answering true or false for an Acl.
 */
package falcon.ac.permission;

import falcon.ac.Acl;

import java.io.Serializable;

public abstract class Check implements Serializable {
    public abstract boolean check(Acl acl);
}
