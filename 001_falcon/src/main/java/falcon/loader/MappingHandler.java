/*
 * Builds the script object tree from SAX events by mapping each XML element to a tag of a mapper
 * package. Two stacks move in step. startElement pushes a Node holding the element's tag and
 * attributes, plus an empty child list. endElement pops both and asks the tag to create an object,
 * which it adds to the parent's list. Character data gathered between element boundaries becomes
 * Text objects. startDocument must run first, because it fetches the mapper and core tags and
 * pushes the list whose first entry becomes the root.
 */
package falcon.loader;

import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.PositionUtil;
import falcon.Text;
import falcon.mapper.Mapper;
import falcon.mapper.MapperUtil;
import falcon.mapper.Tag;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.SAXException;

/**
 * ロケーションのXMLファイルを読み込み、スクリプトモデルを構築します。
 *
 */
public class MappingHandler extends XMLHandler {
    /**
     * Holds the text received since the last element boundary; startDocument's call to endTextNode
     * creates it, so characters always finds a buffer.
     */
    StringBuffer _textNodeBuffer;
    private Mapper          _mapper     ;
    private falcon.mapper.Package _namespace  ;
    private falcon.mapper.Package _pkgCore    ;

    private Tag             _tAuto  ;
    private Tag             _tText  ;

    private Object          _root   ;

                   /**
                    * ドキュメント開始イベントを処理します。
                    * @exception org.xml.sax.SAXException SAX 例外、包含された例外で可能
                    */
    public void startDocument() throws org.xml.sax.SAXException {
        try{
            ContextUtil.get();
            _mapper = MapperUtil.getMapper();
        }catch(ExecuteException e){
            throw new org.xml.sax.SAXException(e);
        }
                                
        _namespace = null;
        // The default package supplies the auto tag for unmapped elements and the text tag for
        // character data.
        _pkgCore = _mapper.getPackage("default");
        
        _tAuto    =  _pkgCore.getTag("auto"    );
        _tText    =  _pkgCore.getTag("text"    );

        _innerTagStack.push(new falcon.statement.Array());
        endTextNode();
    }

                    /**
                     * ドキュメント終了イベントを処理します。
                     * @exception org.xml.sax.SAXException SAX 例外、包含された例外で可能
                     */
    public void endDocument() throws org.xml.sax.SAXException {
        endTextNode();
        List innerTag = (List)_innerTagStack.pop();
        if(!innerTag.isEmpty()){
            // Only the first top-level object is kept; for a new handler with no element, the root
            // stays null.
            _root = innerTag.get(0);
        }
    }
    /**
     * 名前空間内のフルパス名を取得します。
     * 
     * @return フルパス名
     */
    private String getPathName(String name){
        // Joins the names of the open elements, outermost first, with the new name, so one local
        // name can map to different tags by nesting: inside root and body, item is looked up as
        // root/body/item.
        StringBuffer sb = new StringBuffer();
        for(Iterator iterator = _tagStack.iterator();iterator.hasNext();){
            Object obj = iterator.next();
            if(obj instanceof Node){
                if(sb.length()!=0)sb.append("/");
                sb.append(((Node)obj).name);
            }
        }
        if(sb.length()!=0)sb.append("/");
        sb.append(name);
        
        return sb.toString();
    }
                    /**
                     * 要素開始イベントを処理します。
                     * @param uri   要素の名前空間 URI 。要素の名前空間 URI はなし、名前空間を実行しない場合は空の文字列です。
                     * @param name  ローカル名（接頭辞がない場合）。
                     * @param qName 修飾名（接頭辞付き）、または空の文字列。
                     * @param atts  要素属性を含む Attributes。このオブジェクトは、コールバック・メソッド内だけで有効であることに注意。
                     * @exception org.xml.sax.SAXException   SAX 例外、包含された例外で可能
                     */
    public void startElement(String uri, String name, String qName, org.xml.sax.Attributes atts) throws org.xml.sax.SAXException {
        endTextNode();

        falcon.mapper.Package pkg = searchNamespace(uri);
        Tag tag = null;
        if(pkg!=null)tag = pkg.getTag(getPathName(name));
        // An element in a known package without a matching tag fails, while an element whose
        // namespace has no package falls back to the default package's auto tag.
        if(tag==null){
            if(pkg!=null)throw new SAXException("[" + uri + "] don't have tag [" + name + "]");

            pkg = _pkgCore;
            tag = _tAuto;
        }
        
        Hashtable hash = new Hashtable();
        int len = atts.getLength();
        for(int i=0;i<len;++i){
            // Attributes are keyed by local name, so prefixes are dropped and two attributes
            // sharing a local name keep the last value.
            String attsName = atts.getLocalName(i); // Attr name 
            hash.put(attsName,atts.getValue(i));
        }

        Node node = new Node();
        node.name = name;
        node.tag  = tag;
        node.pkg  = pkg;
        node.atts = hash;
        try{
            // The position pairs the document location, which is null for stream and reader loads,
            // with the parser's current locator.
            node.position = new Position(_location, getLocator());
        }catch(ExecuteException e){
            throw new SAXException(e);
        }
        _tagStack.push(node);
        _innerTagStack.push(new falcon.statement.Array());
    }
    /**
     * 要素終了イベントを処理します。
     * @param uri   要素の名前空間 URI 。要素の名前空間 URI はなし、名前空間を実行しない場合は空の文字列です。
     * @param name  ローカル名（接頭辞がない場合）。
     * @param qName 修飾名（接頭辞付き）、または空の文字列。
     * @exception org.xml.sax.SAXException  SAX 例外、包含された例外で可能
     */
    public void endElement(String uri, String name,String qName) throws org.xml.sax.SAXException {
        endTextNode();
        Node node = (Node)_tagStack.pop();
        if(node!=null){
            List innerTag = (List)_innerTagStack.pop();
            try{
                // The element's position stays pushed while createObject runs and is popped in
                // finally, even when creation fails.
                PositionUtil.push(node.position);
                
                Object obj = node.tag.createObject(node.pkg,node.name,node.atts,innerTag);
                // A tag that creates null contributes nothing to its parent.
                if(obj!=null && !_innerTagStack.empty()){
                    List parentInnerTag = (List)_innerTagStack.peek();
                    parentInnerTag.add(obj);
                }
            }catch(ExecuteException e){
                throw new SAXException(e);
            }finally{
                PositionUtil.pop();
            }
        }
    }
    /**
     * 文字データ受信イベントを処理します。
     * @param ch     文字。
     * @param start  配列中の開始位置。
     * @param length 配列から読み取る文字の数。
     * @exception org.xml.sax.SAXException SAX 例外、包含された例外で可能
     */
    public void characters(char ch[], int start, int length) throws org.xml.sax.SAXException {
        // SAX may split one text run across several calls, so the pieces are appended until the
        // next boundary.
        String text = String.valueOf(ch,start,length);
        _textNodeBuffer.append(text);
    }
    private void endTextNode() throws SAXException {
    	try{
            // Every non-empty run becomes its own Text child, including whitespace between tags,
            // and a bare line feed or a CR LF pair both become CR LF.
            if(_textNodeBuffer!=null && _textNodeBuffer.length() > 0 ){
                Text tText = (Text)_tText.createObject(_pkgCore,"",null,null);
                String txt = _textNodeBuffer.toString().replaceAll("(\\r)?\\n","\r\n");
                tText.setText(txt);
                if(!_innerTagStack.empty()){
                    List parentInnerTag = (List)_innerTagStack.peek();
                    parentInnerTag.add(tText);
                }
            }
            _textNodeBuffer = new StringBuffer();
    	}catch(ExecuteException e){
            // The buffer is reset on failure as well, so the same text is not emitted again at the
            // next boundary.
            _textNodeBuffer = new StringBuffer();
            throw new SAXException(e);
   	}
    }
    private falcon.mapper.Package searchNamespace(String uri){
    	falcon.mapper.Package namespace = null;
    	// Caches the last package found; a lookup that finds none caches null, so the next call
    	// searches the mapper again.
    	if(_namespace!=null && _namespace.getNamespace().equals(uri)){
    		namespace = _namespace;
    	} else {
     		namespace = _mapper.getPackage(uri);
    		_namespace = namespace;
        }
        return namespace;
    }
    
    

    private class Node {
        protected String name     ;
        protected Tag    tag      ;
        protected falcon.mapper.Package pkg ;
        protected Map    atts     ;
        protected Position  position ;
    }
    private Stack _tagStack = new Stack();
    private Stack _innerTagStack = new Stack();
    private Location _location;
    
    public Object getRoot(){
        return _root;
    }
    public Location getLocation() {
        return _location;
    }
    public void setLocation(Location location) {
        _location = location;
    }
}
