/*
 * Builds a generic tree of falcon.Node objects from SAX events without any tag mapping. Each
 * element becomes a Node named by its local name and holding its attributes. When the element
 * ends, the Node receives the list of child Nodes and Text objects gathered under it and is added
 * to its parent's list. A bottom list pushed in startDocument collects the top-level nodes, and
 * the first one becomes the root.
 */
package falcon.loader;

import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Node;
import falcon.Text;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * ロケーションのXMLファイルを読み込み、スクリプトモデルを構築します。
 *
 */
public class NodeHandler extends XMLHandler {
    /**
     * Holds the text received since the last element boundary; startDocument's call to endTextNode
     * creates it before any characters arrive.
     */
    StringBuffer _textNodeBuffer;
    private Object          _root   ;

                   /**
                    * ドキュメント開始イベントを処理します。
                    * @exception org.xml.sax.SAXException SAX 例外、包含された例外で可能
                    */
    public void startDocument() throws org.xml.sax.SAXException {
        try{
            ContextUtil.get();
        }catch(ExecuteException e){
            throw new org.xml.sax.SAXException(e);
        }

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
            // Only the first top-level node is kept as the root.
            _root = innerTag.get(0);
        }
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

        Hashtable hash = new Hashtable();
        int len = atts.getLength();
        Node node = new Node(name);

        for(int i=0;i<len;++i){
            // Keyed by local name, so attributes sharing a local name under different prefixes
            // collide and the last one wins.
            String attsName = atts.getLocalName(i); // Attr name 
            hash.put(attsName,atts.getValue(i));
        }

        node.setAttributes(hash);
        _tagStack.push(node);
        // The child-list stack stays one entry deeper than the node stack because of the bottom
        // list, so endElement always finds a parent list.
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
            // The popped list, with its Nodes and Text in document order, becomes this node's
            // children.
            node.setInnerTag(innerTag);
            if(!_innerTagStack.empty()){
                List parentInnerTag = (List)_innerTagStack.peek();
                parentInnerTag.add(node);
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
        String text = String.valueOf(ch,start,length);
        _textNodeBuffer.append(text);
    }
    private void endTextNode(){
        // Each non-empty run, whitespace included, becomes a Text child with line breaks
        // normalised to CR LF; no mapper tag is involved, so this step throws nothing.
        if(_textNodeBuffer!=null && _textNodeBuffer.length() > 0 ){
            Text tText = new Text();
            String txt = _textNodeBuffer.toString().replaceAll("(\\r)?\\n","\r\n");
            tText.setText(txt);
            if(!_innerTagStack.empty()){
                List parentInnerTag = (List)_innerTagStack.peek();
                parentInnerTag.add(tText);
            }
        }
        _textNodeBuffer = new StringBuffer();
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
