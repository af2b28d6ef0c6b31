package falcon;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;

/**
 * Utility class with functions to cast objects from one type to another
 */
public class CastUtil {
    /**
     * Casts and object to a Boolean
     * In case of numbers: 0 is false the rest is true
     * In case of string: "true" (ignoring case) is true, anything else is false
     * Other objects non null are true otherwise false
     * @param obj
     * @return boolean value of the object
     */
    public static Boolean Boolean( Object obj ){
        if( obj instanceof Boolean )
            return (Boolean)obj;
        if( obj instanceof Integer )
            return new Boolean( ((Integer)obj).intValue( ) != 0 );
        if( obj instanceof Long )
            return new Boolean( ((Long)obj).longValue( ) != 0 );
        if( obj instanceof BigDecimal )
            return new Boolean( ((BigDecimal)obj).compareTo( new BigDecimal( 0 ) ) != 0 );
        // valueOf gives true only for "true" in any case; "yes" or "1" give false.
        if( obj instanceof String )
            return java.lang.Boolean.valueOf( (String)obj );
        // Null gives false; any other type, such as a Date, gives true.
        return new Boolean( obj != null );
    }

    /**
     * Casts an Object to a string value
     * @param obj Object to convert to string
     * @return the string representation of the object
     */
    public static String String( Object obj ){
        if( obj instanceof String ){
            return (String)obj;
        }
        // Time is a subclass of Date, so it has to be checked first
        else if( obj instanceof Time ){
            // A new formatter is made on each call, because SimpleDateFormat instances are not
            // thread-safe to share. Both formats use the JVM default time zone.
            String dateString = new java.text.SimpleDateFormat( "HH:mm:ss" ).format( obj );
            return dateString;
        }
        else if( obj instanceof java.util.Date ){
            String dateString = new java.text.SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" ).format( obj );
            return dateString;
        }
        // Null fails every instanceof test above, so it is only caught here.
        if( obj == null )
            return null;
        return obj.toString( );
    }

    /**
     * Casts an object to a Integer
     * @param obj Object to convert to Integer
     * @return the Integer representation of the object
     */
    public static Integer Integer( Object obj ) throws ExecuteException {
        if( obj instanceof Integer )
            return (Integer)obj;

        // intValue drops the fraction and keeps the low 32 bits, so 2.9 gives 2.
        if( obj instanceof BigDecimal )
            return new Integer( ((BigDecimal)obj).intValue( ) );

        if( obj instanceof Boolean ){
            if( ((Boolean)obj).booleanValue( ) )
                return new Integer( 1 );
            else
                return new Integer( 0 );
        }

        if( obj instanceof String ){
            try {
                return Integer.valueOf( (String)obj );
            } catch ( java.lang.NumberFormatException e ) {
                throw new ExecuteException( (String)obj, 1003 );
            }
        }

        // Narrowing keeps the low 32 bits: 4294967297L becomes 1.
        if( obj instanceof Long )
            return new Integer( ((Long)obj).intValue( ) );

        // Null and unsupported types such as Date throw cause 1003.
        throw new ExecuteException( obj, 1003 );
    }

    /**
     * Casts an object to a Long
     * @param obj Object to convert to Long
     * @return the Long representation of the object
     */
    public static Long Long( Object obj ) throws ExecuteException {

        if( obj instanceof Integer )
            return new Long( ((Integer)obj).intValue( ) );

        // longValue drops the fraction, so 2.9 gives 2.
        if( obj instanceof BigDecimal )
            return new Long( ((BigDecimal)obj).longValue( ) );

        if( obj instanceof Boolean ){
            if( ((Boolean)obj).booleanValue( ) )
                return new Long( 1 );
            else
                return new Long( 0 );
        }

        if( obj instanceof String ){
            try {
                return java.lang.Long.valueOf( (String)obj );
            } catch ( java.lang.NumberFormatException e ) {
                throw new ExecuteException( (String)obj, 1017 );
            }
        }

        if( obj instanceof Long )
            return (Long)obj;

        throw new ExecuteException( obj, 1017 );
    }

    /**
     * Casts an object to a BigDecimal
     * @param obj Object to convert to BigDecimal
     * @return the BigDecimal representation of the object
     */
    public static BigDecimal BigDecimal( Object obj ) throws ExecuteException {
        if( obj instanceof BigDecimal )
            return (BigDecimal)obj;

        if( obj instanceof Integer )
            return new BigDecimal( ((Integer)obj).intValue( ) );

        if( obj instanceof Long )
            return new BigDecimal( ((Long)obj).longValue( ) );

        if( obj instanceof Boolean ){
            if( ((Boolean)obj).booleanValue( ) )
                return new BigDecimal( 1 );
            else
                return new BigDecimal( 0 );
        }

        if( obj instanceof String ){
            try {
                // Exponent notation such as "1E3" is accepted; an empty string throws cause 1004.
                return new BigDecimal( (String)obj );
            } catch ( java.lang.NumberFormatException e ) {
                throw new ExecuteException( (String)obj, 1004 );
            }
        }

        throw new ExecuteException( obj, 1004 );
    }

    /**
     * parses a date object from an object.
     * @param obj object to parse
     * @return the Date parsed
     * @throws ExecuteException If there is an error parsing the date
     */
    public static Date Date( Object obj ) throws ExecuteException {

        if( obj instanceof String ){
            try {
                // The locale's default date-time format is tried first, then the date-only format;
                // both depend on the default locale.
                return java.text.DateFormat.getDateTimeInstance( ).parse( obj.toString( ) );
            } catch ( java.text.ParseException e ) {
                try {
                    return java.text.DateFormat.getDateInstance( ).parse( obj.toString( ) );
                } catch ( java.text.ParseException e1 ) {
                    throw new ExecuteException( obj, 1009 );
                }
            }
        }

        // Date subclasses such as java.sql.Time are returned unchanged.
        if( obj instanceof java.util.Date )
            return (java.util.Date)obj;

        throw new ExecuteException( obj, 1009 );
    }
}
