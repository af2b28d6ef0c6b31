/*
 * Prints one line to standard output and passes its input through unchanged, so it can sit in a
 * pipe without altering the data. What is printed is chosen by out(), which SystemErr reuses with
 * another stream.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Pipe;

import java.io.PrintStream;

public class SystemOut extends Pipe implements Executable {

    public Object execute(final Object in) throws ExecuteException {

        out(System.out, in);

        return in;
    }

    protected void out(final PrintStream stream, final Object in) throws ExecuteException {
        // The first configured source wins: pipe filter, then _message, then _expression, then the
        // input itself; with none set and a null input nothing is printed.
        if(hasFilter()){
            final Object obj = executeFilter(in);
            stream.println(obj);
            stream.flush();

        } else if(_message != null) {

            final Object obj = _message.execute(in);

            stream.println(obj);
            stream.flush();

        } else if(_expression != null) {
            final Object obj = _expression.execute(in);

            stream.println(obj);
            stream.flush();

        } else if(in != null) {
            stream.println(in.toString());
        }
    }

	private Attribute _message, _expression;

    public Attribute getMessage() {
        return _message;
    }

    public void setMessage(final Attribute message) {
        _message = message;
    }

    public Attribute getExpression() {
        return _expression;
    }

    public void setExpression(final Attribute sqlQuery) {
        _expression = sqlQuery;
    }

}
