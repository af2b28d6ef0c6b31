/*
 * Executes a template tag whose attributes come from two sources: a script attribute evaluated
 * against the input, and a fixed attribute hash. Both are evaluated on every call. Their results
 * are merged and passed, with the tag name and inner tags, to TagUtil.execute.
 */
package falcon.web.template;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.TagUtil;
import falcon.statement.Hash;

import java.util.List;
import java.util.Map;

public class Tag extends TagBase implements Executable {

    public Object execute(Object in) throws ExecuteException{
        Hash hash = null;
        if(_attribute != null){
            Object atts = _attribute.execute(in);
            if(atts instanceof Hash){
                hash = (Hash) atts;
            }
        }
        // Entries from _atts are copied into the hash that the attribute script returned, so on a
        // shared key the _atts value wins. If the script gave no Hash, the _atts result is used
        // alone.
        if(_atts != null){
            Object atts = (Hash) _atts.execute(in);
            if(atts instanceof Hash){
                if(hash != null){
                    hash.putAll((Map)atts);
                }else{
                    hash = (Hash) atts;
                }
            }
        }
        // When neither source produced a Hash, TagUtil.execute is called with null attributes.
        if(hash instanceof Map){
            return TagUtil.execute(_tag,hash,_innerTag,in);
        }else{
            return TagUtil.execute(_tag,null,_innerTag,in);
        }
    }
    
    public Attribute getAttribute() {
        return _attribute;
    }
    
    public String getTag() {
        return _tag;
    }

    public void setAttribute(Attribute attribute) {
        _attribute = attribute;
    }
    
    public void setTag(String tag) {
        _tag = tag;
    }

    public List getInnerTag() {
        return _innerTag;
    }

    public void setInnerTag(List innerTag) {
        _innerTag = innerTag;
    }

    public Hash getAtts() {
        return _atts;
    }

    public void setAtts(Hash atts) {
        _atts = atts;
    }
    
    private String _tag;
    private List _innerTag;
    private Attribute _attribute;
    private Hash _atts;
    
}
