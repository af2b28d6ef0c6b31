package falcon;

import falcon.statement.Hash;

/**
 * Class to manage error messages associated to the different exceptions
 */
public class ErrorUtil {
    /**
     * Private constructor; only the static methods are used
     */
    private ErrorUtil( ){
    }

    /**
     * Sets the message of an error
     * @param causeNo number of the cause
     * @param message message for the cause
     */
    public static void setError( int causeNo, String message ){
        Hash errorHash = getErrorHash( );
        // Without a running Falcon the message is silently dropped.
        if( errorHash != null )
            errorHash.put( new Integer( causeNo ), message );
    }
    /**
     * Gets the message of an error
     * @param causeNo number of the cause
     * @return the message for the cause
     */
    public static String getMessage( int causeNo ){
        Hash errorHash = getErrorHash( );
        // Gives "" when no Falcon is available, but null when the number has no message.
        if( errorHash != null )
            return (String) getErrorHash( ).get( new Integer( causeNo ) );
        else return "";
    }

    /**
     * Returns the Hash that has all the errors
     * @return the error Hash or null if not available
     */
    public static Hash getErrorHash( ){
        try {
            Falcon falcon = FalconUtil.get( );
            if( falcon == null )
                return null;

            Scope errorScope = falcon.getSystemScope( ).getSubscope( "error" );
            Hash errorHash=null;
            // The table is created on first use, either as a new "error" subscope or as the root
            // of an existing subscope that has none.
            if( errorScope == null ){
                errorHash = new Hash( );
                falcon.getSystemScope( ).setSubscope( "error", errorHash );
            }
            else {
                    errorHash = (Hash)errorScope.getRoot( );
                if( errorHash == null ){
                    errorHash = new Hash( );
                    errorScope.setRoot( errorHash );
                }
            }
            return errorHash;
        } catch ( ExecuteException e ) {
            // Lookup failures are swallowed, so reporting an error never raises another
            // ExecuteException.
            return null;
        }
    }
}
