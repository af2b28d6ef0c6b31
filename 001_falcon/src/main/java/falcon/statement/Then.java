/*
 * Adds nothing to Pipe, so it behaves exactly as a Pipe does.
 */
package falcon.statement;

import falcon.Pipe;

public class Then extends Pipe {
}
