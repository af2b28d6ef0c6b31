package falcon.statement;

import falcon.Pipe;

/**
 * Declares no members and behaves exactly as Pipe. Try runs it with the caught exception as its
 * input.
 */
public class Catch extends Pipe
{
}
