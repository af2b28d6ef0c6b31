package falcon;

import falcon.statement.Hash;

import java.util.Iterator;
import java.util.Map;

/**
 * Utility class to work with Attributes
 */
public class AttributeUtil {

    /**
     * Return a string with the value of an attribute
     * @param atts List of attributes
     * @param name Name of the attribute
     * @return String representing the attribute or null if does not exists
     */
    public static String toString( Map atts, String name ) {
        // A missing attribute gives null.
        return toString( atts, name, null );
    }
    /**
     * Return a string with the value of an attribute
     * @param atts List of attributes
     * @param name Name of the attribute
     * @param defaultVal value returned if the attribute does not exist
     * @return String representing the attribute or defaultVal if does not exists
     */
    public static String toString( Map atts, String name, String defaultVal ) {
        // A key mapped to null counts as absent, so the default is returned.
        Object attribute  = atts.get( name );

        if( attribute != null )
            return attribute.toString( );
        else
            return defaultVal;
    }
    /**
     * Returns an int representing the value of the attribute
     * @param atts List of attributes
     * @param name Name of the attribute
     * @return an int representing the attribute value or defaultVal if does not exists
     * @throws ExecuteException
     */
    public static int toInt( Map atts, String name, int defaultVal ) throws ExecuteException {
        String attrib = toString( atts, name );
        int    num=defaultVal;

        // An empty string is treated like a missing attribute: "" gives defaultVal, "42" gives 42,
        // and "4x" throws cause 1001.
        if( attrib != null && !"".equals(attrib) ){
            try {
                // parseInt accepts an optional sign but no surrounding spaces, so " 7" also
                // throws.
                num = Integer.parseInt( attrib );
            }
            catch ( NumberFormatException e ) {
                throw new ExecuteException( attrib, e, 1001 );
            }
        }
        return num;
    }
    /**
     * Returns an int representing the value of the attribute
     * @param atts List of attributes
     * @param name Name of the attribute
     * @return an int representing the attribute value or 0 if does not exists
     * @throws ExecuteException
     */
    public static int toInt( Map atts, String name ) throws ExecuteException {
        return toInt( atts, name, 0 );
    }
    /**
     * Returns an Integer representing the value of the attribute
     * @param atts List of attributes
     * @param name Name of the attribute
     * @return an Integer representing the attribute value or null if does not exists
     * @throws ExecuteException
     */
    public static Integer toInteger( Map atts, String name ) throws ExecuteException {
        String attrib = toString( atts, name );
        // Empty or missing values give null rather than a default; unparseable text throws cause
        // 10001.
        if( attrib != null && !"".equals(attrib) ){
            try {
                int num=0;
                num = Integer.parseInt( attrib );
                return new Integer( num );
            }
            catch ( NumberFormatException e ) {
                throw new ExecuteException( attrib, e, 10001 );
            }
        }
        return null;
    }
    /**
     * Returns an Long representing the value of the attribute
     * @param atts List of attributes
     * @param name Name of the attribute
     * @return a Long representing the attribute value or null if does not exists
     * @throws ExecuteException
     */
    public static Long toLong( Map atts, String name ) throws ExecuteException {
        String attrib = toString( atts, name );
        // Empty or missing values give null; text beyond the long range, such as
        // "9223372036854775808", fails to parse and throws.
        if( attrib != null && !"".equals(attrib) ){
            try {
                long num=0;
                num = Long.parseLong( attrib );
                return new Long( num );
            }
            catch ( NumberFormatException e ) {
                throw new ExecuteException( attrib, e, 10001 );
            }
        }
        return null;
    }
    /**
     * Returns the value of an attribute as boolean value.
     * Valid values are true/false
     * @param atts List of attributes
     * @param name Name of attributes
     * @return true/false as boolean if attribute is "true"/"false" otherwise throws an Exception
     * @throws ExecuteException
     */
    public static boolean toboolean( Map atts, String name ) throws ExecuteException {
        // A missing attribute gives false.
        return toboolean( atts, name, false );
    }
    /**
     * Returns the value of an attribute as boolean value.
     * Valid values are true/false
     * @param atts List of attributes
     * @param name Name of attributes
     * @return true/false as boolean if attribute is "true"/"false" otherwise throws an Exception
     * @throws ExecuteException
     */
    public static boolean toboolean( Map atts, String name, boolean defaultVal ) throws ExecuteException {
        String attrib = toString( atts, name );
        // Unlike the numeric readers, an empty string is not treated as missing; it matches
        // neither word and throws cause 1002. Matching ignores case, so "TRUE" is accepted.
        if( attrib != null ){
            if( "true".equalsIgnoreCase( attrib ) )
                return true;
            else if( "false".equalsIgnoreCase( attrib ) )
                return false;
            else throw new ExecuteException( attrib, 1002 );
        }
        return defaultVal;
    }
    /**
     * Returns the value of an attribute as boolean value.
     * Valid values are true/false
     * @param atts List of attributes
     * @param name Name of attributes
     * @return Boolean("true")/Boolean("false") as boolean if attribute is "true"/"false" otherwise throws an Exception
     * @throws ExecuteException
     */
    public static Boolean toBoolean( Map atts, String name, boolean defaultVal ) throws ExecuteException {
        // Only a missing attribute falls back to defaultVal; an invalid value still throws from
        // the two-argument overload.
        Boolean ret = toBoolean( atts, name );
        if( ret == null )
            return new Boolean( defaultVal );
        else return ret;
    }
    /**
     * Returns the value of an attribute as Boolean value.
     * Valid values are true/false
     * @param atts List of attributes
     * @param name Name of attributes
     * @return Boolean("true")/Boolean("false") as boolean if attribute is "true"/"false" otherwise throws an Exception
     * @throws ExecuteException
     */
    public static Boolean toBoolean( Map atts, String name ) throws ExecuteException {
        String attrib = toString( atts, name );
        // Null means missing; any other text must be "true" or "false" in any case, or cause 1002
        // is thrown.
        if( attrib != null ){
            if( "true".equalsIgnoreCase( attrib ) )
                return new Boolean( true );
            else if( "false".equalsIgnoreCase( attrib ) )
                return new Boolean( false );
            else throw new ExecuteException( attrib, 1002 );
        }
        return null;
    }
    /**
     * Returns an attribute that represents the attribute
     * @param atts List of attributes
     * @param name Name of attributes
     * @return Attribute representing the attribute
     * @throws ExecuteException
     */
    public static Attribute get( Map atts, String name ) throws ExecuteException {
        // Any non-null value goes through toString and then setAttribute, so a value starting with
        // "?=" becomes a script.
        if( atts.get( name ) != null ){
            Attribute attribute = new Attribute( );
            attribute.setAttribute( atts.get( name ).toString( ) );
            return attribute;
        }
        return null;
    }
    /**
     * Returns an attribute that represents the script
     * @param atts List of attributes
     * @param name Name of attributes
     * @return Attribute representing the script
     * @throws ExecuteException
     */
    public static Attribute getScript( Map atts, String name ) throws ExecuteException {
        // The value is compiled as a script whatever its prefix.
        if( atts.get( name ) != null ){
            Attribute attribute = new Attribute( );
            attribute.setScript(  atts.get( name ).toString( ) );
            return attribute;
        }
        return null;
    }
    /**
     * Returns an attribute that represents the assignment
     * @param atts List of attributes
     * @param name Name of attributes
     * @return Attribute representing the assignment
     * @throws ExecuteException
     */
    public static Attribute getAssign( Map atts, String name ) throws ExecuteException {
        // The value is always compiled as an assignment.
        if( atts.get( name ) != null ){
            Attribute attribute = new Attribute( );
            attribute.setAssign( atts.get( name ).toString( ) );
            return attribute;
        }
        return null;
    }
    /**
     * Returns a Hash of all the attributes
     * @return Hash object
     * @throws ExecuteException
     */
    public static Hash get( Map atts ) throws ExecuteException {
        Hash hash = new Hash( );
        for( Iterator iterator = atts.keySet( ).iterator( ); iterator.hasNext( ); ) {
            // Keys must be Strings or the cast throws ClassCastException.
            String key = (String) iterator.next( );
            // For a key whose value is null this is null, and that null is passed on to put.
            Attribute attrib = AttributeUtil.get( atts, key );
            hash.put( key, attrib );
        }
        return hash;
    }

    /**
     * Returns a string with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static String executeString( Attribute atts, Object in ) throws ExecuteException {
        return executeString( atts, in, null ); 
    }
    /**
     * Returns a string with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static String executeString( Attribute atts, Object in, String defaultValue ) throws ExecuteException {
        // A null attribute and a null execution result both give the default.
        if( atts != null ){
            Object o = atts.execute( in );
            if( o != null )
                return o.toString( );
        }
        return defaultValue;
    }
    /**
     * Returns a boolean with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static Boolean executeBoolean( Attribute atts, Object in ) throws ExecuteException {
        // Without a default, a non-Boolean result gives null.
        return executeBoolean( atts, in, null );
    }
    /**
     * Returns a boolean with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static Boolean executeBoolean( Attribute atts, Object in, Boolean defaultValue ) throws ExecuteException {
        if( atts != null ){
            Object o = atts.execute( in );
            // The result is not converted: a script yielding the string "true" still gives the
            // default.
            if( o instanceof Boolean )
                return (Boolean)o;
        }
        return defaultValue;
    }
    /**
     * Returns a boolean with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static boolean executeboolean( Attribute atts, Object in, boolean defaultValue ) throws ExecuteException {
        if( atts != null ){
            Object o = atts.execute( in );
            if( o instanceof Boolean )
                return ((Boolean)o).booleanValue( );
        }
        return defaultValue;
    }
    /**
     * Returns a Integer with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static Integer executeInteger( Attribute atts, Object in ) throws ExecuteException {
        return executeInteger( atts, in, null );
    }
    /**
     * Returns a Integer with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static Integer executeInteger( Attribute atts, Object in, Integer defaultValue ) throws ExecuteException {
        if( atts != null ){
            Object o = atts.execute( in );
            // Only an exact Integer result counts; a Long or BigDecimal result falls back to the
            // default.
            if( o instanceof Integer )
                return (Integer)o;
        }
        return defaultValue;
    }
    /**
     * Returns a int with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static int executeInt( Attribute atts, Object in, int defaultValue ) throws ExecuteException {
        if( atts != null ){
            Object o = atts.execute( in );
            if( o instanceof Integer )
                return ((Integer)o).intValue( );
        }
        return defaultValue;
    }
    /**
     * Returns a Long with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static Long executeLong( Attribute atts, Object in ) throws ExecuteException {
        return executeLong( atts, in, null );
    }
    /**
     * Returns a Long with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static Long executeLong( Attribute atts, Object in, Long defaultValue ) throws ExecuteException {
        if( atts != null ){
            Object o = atts.execute( in );
            // Only a Long result counts; an Integer result is not widened.
            if( o instanceof Long )
                return (Long)o;
        }
        return defaultValue;
    }
    /**
     * Returns a long with the execution of an attribute with
     * a specific parameter.
     * @param atts Attribute
     * @param in Parameter
     * @return Value of execution
     * @throws ExecuteException
     */
    public static long executelong( Attribute atts, Object in, long defaultValue ) throws ExecuteException {
        if( atts != null ){
            Object o = atts.execute( in );
            if( o instanceof Long )
                return ((Long)o).longValue( );
        }
        return defaultValue;
    }

}
