/*
 * Builds template nodes from a parsed tag. Each create method takes the tag name, its attribute
 * map and its already-built inner tags, and returns a configured Template, Script, Write or Tag
 * node, or hands the work to Render.factory.
 */
package falcon.web.template;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.core.Script;
import falcon.core.Template;
import falcon.web.widget.render.Render;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateFactory {

    public Template createTemplate(String tag,Map atts,List innerTag){
        Template template = new Template();
        template.setInnerTag(innerTag);
        template.setName(AttributeUtil.toString(atts,"name"));
        return template;
    }
    
    /**
     * Only Executable children become filters of the script, kept in their original order; other
     * objects in innerTag are dropped.
     */
    public Script createScript(String tag,Map atts,List innerTag){
        Script script = new Script();
        Iterator iterator = innerTag.iterator();
        while(iterator.hasNext()){
            Object obj = iterator.next();
            if(obj instanceof Executable){
                script.addFilter(obj);
            }
        }
        return script;
    }
    
    public Write createWrite(String tag,Map atts,List innerTag) throws ExecuteException{
        Write write = new Write();
        write.setMessage(AttributeUtil.getScript(atts,"message"));
        return write;
    }

    /**
     * The tag and attribute keys are read first and then removed from atts, so the hash built from
     * the remaining entries holds only the extra attributes. This changes the caller's map.
     */
    public Tag createTag(String tag,Map atts,List innerTag) throws ExecuteException{
        Tag tagTag = new Tag();
        tagTag.setInnerTag(innerTag);
        tagTag.setTag(AttributeUtil.toString(atts,"tag"));
        tagTag.setAttribute(AttributeUtil.getScript(atts,"attribute"));
        atts.remove("tag");
        atts.remove("attribute");
        tagTag.setAtts(AttributeUtil.get(atts));
        return tagTag;
    }

    public Render createRender(String tag,Map atts,List innerTag) throws ExecuteException{
        return Render.factory(tag,atts,innerTag);
    }
    
}
