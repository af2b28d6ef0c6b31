package falcon.statement;

import falcon.Pipe;

/**
 * Declares no members and behaves exactly as Pipe. If tests the value its filter returns.
 */
public class Condition extends Pipe
{
}
