package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.io.IOException;

public class SystemIn extends TagBase implements Executable {

    /**
     * Reads one line from standard input; the line is null at end of stream.
     */
    public Object execute(final Object in) throws ExecuteException {

        try {
            // The reader is the one the debugger reads too, so no line is lost between them.
            final String str = stdin().readLine();

            // With a target set, the line is stored there and the input is passed on; otherwise
            // the line itself is returned.
            if(_to != null && !"".equals(_to)){
                _to.assign(str, in);
                return in;
            }

            return str;
            
        } catch (final IOException e) {
            throw new ExecuteException(e, 4018);
        }
    }

    public void setTo(final Attribute to) {
        _to = to;
    }

    /**
     * @return Returns the _to.
     */
    public Attribute getTo() {
        return _to;
    }

	private Attribute _to;
}
