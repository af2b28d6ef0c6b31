/*
 * Same output rules as SystemOut, written to standard error; returns the input unchanged.
 */
package falcon.statement;

import falcon.ExecuteException;

public class SystemErr extends SystemOut {

    public Object execute(final Object in) throws ExecuteException {
        out(System.err, in);

        return in;
    }

}
