/*
 * Adds no members; all its behaviour comes from Pipe.
 */
package falcon.statement;

import falcon.Pipe;

public class Default extends Pipe
{
}
