/*
 * Factory for the doc tag package; createDocument builds no handler and always returns null.
 */
package falcon.doc;

import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

/**
 * タグハンドラのファクトリクラスです。
 */
public class DocFactory {

    public Object createDocument(String tag , Map atts , List innerTag) throws ExecuteException {
        return null;
    }
    
}
