package extension;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/** The factory of a user's own tag package (resources extension/): shout upper-cases its word. */
public class ShoutFactory {

    public TagBase createShout(String tag, Map atts, List innerTag) throws ExecuteException {
        final Attribute word = AttributeUtil.getScript(atts, "word");
        return new TagBase() {
            public Object execute(Object in) throws ExecuteException {
                return word.execute(in).toString().toUpperCase() + "!";
            }
        };
    }
}
