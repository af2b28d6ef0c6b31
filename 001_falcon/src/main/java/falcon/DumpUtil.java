package falcon;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utility class to make easier to dump into strings
 */
public class DumpUtil {
    /**
     * Dumps into a String all the elements of a list
     * @param list
     * @param tab
     * @return the dump of the elements
     */
    public static String dump( List list, String tab ){
        StringBuffer dump=new StringBuffer( );
        for( Iterator iterator = list.iterator( );  iterator.hasNext( ); ) {
            Object obj = iterator.next( );
            if( obj instanceof Dumpable ){
                // Nested elements get one more tab of indent; a null dump falls back to a line
                // with the class name.
                String ret=((Dumpable)obj).dump( tab+"\t" );
                if( ret != null )
                    dump.append( ret );
                else
                    dump.append( tab ).append( "\t" ).append( obj.getClass( ).getName( ) ).append( "\n" );
            }
            else {
                // Elements must be non-null, since getClass is called on them.
                dump.append( tab ).append( "\t" ).append( obj.getClass( ).getName( ) ).append( "\n" );
            }
        }
        return dump.toString( );

    }
    /**
     * Dumps into a String all the values of a map
     * @param map
     * @param tab
     * @return the dump of the values
     */
    public static String dump( Map map, String tab ){
        StringBuffer dump=new StringBuffer( );

        // Only values are dumped and keys are not printed; the order follows the map's iteration.
        for( Iterator iterator = map.keySet( ).iterator( );  iterator.hasNext( ); ) {
            Object key = iterator.next( );
            Object obj = map.get(key);
            if( obj instanceof Dumpable ){
                String ret=((Dumpable)obj).dump( tab+"\t" );
                if( ret != null )
                    dump.append( ret );
                else
                    dump.append( tab ).append( "\t" ).append( obj.getClass( ).getName( ) ).append( "\n" );
            }
            else {
                dump.append( tab ).append( "\t" ).append( obj.getClass( ).getName( ) ).append( "\n" );
            }
        }
        return dump.toString( );
    }
    /**
     * Dumps into a String an object class
     * @param obj
     * @param tab
     * @return the class name of the object
     */
    public static String dump( Object obj, String tab ){
        StringBuffer dump=new StringBuffer( );
        // Uses the given tab without adding one, unlike the list and map dumps.
        dump.append( tab ).append( obj.getClass( ).getName( ) ).append( "\n" );

        return dump.toString( );
    }
}
