package falcon;

import falcon.loader.Position;

/**
 * Exception throw when exception in tag executions
 */
public class ExecuteException extends Exception {
    /**
     * The constructor without a cause number is private
     */
    private ExecuteException( ){
        // Private so that every exception carries a cause number.
        super( );
    }
    /**
     * Exception that has an object associated with it
     * @param parameter
     * @param causeNo
     */
    public ExecuteException( Object parameter, int causeNo ){
        super( );
        _parameter = parameter;
        _causeNo = causeNo;
        // Each constructor records the current position when the exception is created, not where
        // it is caught.
        _position = PositionUtil.get( );
    }
    /**
     *
     * @param cause
     * @param causeNo No of the cause described in properties
     */
    public ExecuteException( Throwable cause, int causeNo ) {
        super( cause );
        _causeNo = causeNo;
        _position = PositionUtil.get( );
    }
    /**
     *
     * @param cause
     * @param causeNo No of the cause described in properties
     */
    public ExecuteException( Object parameter, Throwable cause, int causeNo ){
        super( cause );
        _parameter = parameter;
        _causeNo = causeNo;
        _position = PositionUtil.get( );
    }
    /**
     * @return cause message string
     */
    public String getCauseMessage( ) {
        // The text comes from the error table by cause number: unknown numbers give null, and no
        // Falcon gives "".
        return ErrorUtil.getMessage( _causeNo );
    }
    /**
     * @return the message of the exception with the cause message
     */
    public String getMessage( ) {
        String pos="";
        if( _position != null )
            pos = _position.toString( );
        // super.getMessage is non-null only when a cause was given. The result is position, cause
        // message, ":", that message and the parameter with no separator; otherwise it is
        // position, cause message, ": " and the parameter.
        if( super.getMessage( ) != null )
            return pos+getCauseMessage( ) + ":" + super.getMessage( )+_parameter;
        else return pos+getCauseMessage( ) + ": "+ _parameter;
    }
    /**
     * @return Returns the causeNo.
    */
    public int getCauseNo( ) {
        return _causeNo;
    }
    /**
     * @param causeNo The causeNo to set.
     */
    public void setCauseNo( int causeNo ) {
        _causeNo = causeNo;
    }
    /**
     * @return Returns the position.
    */
    public Position getPosition( ) {
        return _position;
    }
    /**
     * @param position The position to set.
     */
    public void setPosition( Position position ) {
        _position = position;
    }
    /**
     * @return Returns the parmeter.
    */
    public Object getParameter( ) {
        return _parameter;
    }
    /**
     * @param object The parmaeter to set.
     */
    public void setParameter( Object object ) {
        _parameter = object;
    }
    /**
     * Parmeter associated with the exception
     */
    private Object _parameter;
    /**
     * no.of the cause. Used to obtain the message
     */
    private int _causeNo;
    /**
     * Position in the file of the problem
     */
    private Position _position;
}
