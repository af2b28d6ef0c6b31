package falcon;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class used to builtin define the methods to use for the creation of the builting tags
 * @see DefaultPackageBuilder
 */
public class DefaultFactory {

    public Node createAuto( String tag, Map atts, List innerTag ) throws ExecuteException {
        Hashtable autoAtts=new Hashtable( );

        for( Iterator iterator = atts.keySet( ).iterator( ); iterator.hasNext( ); ) {
            Object key = iterator.next( );

            // Each value is wrapped in an Attribute, so "?=" values become scripts; keys must be
            // Strings.
            autoAtts.put( key,AttributeUtil.get( atts, (String)key ) );
        }

        //? <auto _a=""> ... </auto>
        //! Node(tag,innerTag,autoAtts)
        Node node = new Node( tag, innerTag, autoAtts );
        return node;
    }

    /**
     * Attributes and inner tags are ignored.
     */
    public Text createText( String tag, Map atts, List innerTag  ){
        //? <text>...</text>
        //! Text()
        Text text = new Text( );
        return text;
    }
}
