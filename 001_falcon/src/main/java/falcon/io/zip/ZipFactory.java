/*
 * Creates the zip tags Open, Entry and Extract by forwarding the tag name, attribute map and inner
 * tags to each class's static factory.
 */
package falcon.io.zip;

import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

public class ZipFactory {
    public Open createOpen(String tag,Map atts,List innerTag) throws ExecuteException{
        return Open.factory(tag,atts,innerTag);
    }

    public Entry createEntry(String tag,Map atts,List innerTag) throws ExecuteException{
        return Entry.factory(tag,atts,innerTag);
    }

    public Extract createExtract(String tag,Map atts,List innerTag) throws ExecuteException{
        return Extract.factory(tag,atts,innerTag);
    }
    
}
