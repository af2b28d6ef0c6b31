package falcon;

import falcon.path.Assignment;
import falcon.path.Script;

/**
 * Class representing an attribute of a data tag.
 */
public class Attribute implements Executable {
    /**
     * Constructor for a new attribute
     */
    public Attribute( ){
    }
    /**
     * Executes an attribute and returns the object
     * representing the value of the attribute
     * @param in Parameter for the execution
     * @return Object representing the value of the attribute
     * @throws ExecuteException if execution fails or the attribute is an assignment
     */
    public Object execute( Object in ) throws ExecuteException{
        // Assignments are only usable through assign; executing one fails with cause 3003.
        if( _attribute instanceof Assignment )
            throw new ExecuteException( _attribute, 3003 );
        // A script is evaluated against the parameter; a plain string is returned as it is and the
        // parameter is ignored.
        if( _attribute instanceof Script )
            return ((Script)_attribute).execute( in );
        else
            return _attribute;
    }
    /**
     * Assigns a value to a logic path
     * @param assign the value to assign
     * @param in the parameter of the assignment
     * @return The result of the assignment
     * @throws ExecuteException if the attribute is not an assignment or the assignment fails
     */
    public Object assign( Object assign, Object in ) throws ExecuteException{
        // Only an assignment accepts a value; scripts and plain strings fail with cause 3004.
        if( _attribute instanceof Assignment )
            return ((Assignment)_attribute).assign( assign, in );
        throw new ExecuteException( _attribute, 3004 );
    }
    /**
     * Returns a string with the value of the attribute
     * @return String representing the value of the attribute
     */
    public String toString( ){
        // An attribute must have been set first, since _attribute starts as null.
        return _attribute.toString( );
    }
    /**
     * Returns whether the attribute is a string.
     * @return true if the attribute is a string
     */
    public boolean isString( ){
        if( _attribute instanceof String )
            return true;
        return false;
    }
    /**
     * Returns whether the attribute is a logic path.
     * @return true if the attribute is a script path
     */
    public boolean isPath( ){
        if( _attribute instanceof Script )
            return true;
        return false;
    }
    /**
     * @return Returns the attribute as a string.
     */
    public Object getAttribute( ){
        // Always yields a string, even for scripts and assignments, despite the Object return
        // type.
        return _attribute.toString( );
    }
    /**
     * Sets the attribute; values starting with "?=" become scripts.
     * @param attribute The attribute to set.
     */
    public void setAttribute( String attribute ) throws ExecuteException {
        if( attribute != null ){
            // The "?=" prefix selects a script and every other string is stored literally. A null
            // argument leaves the current value unchanged.
            if( attribute.startsWith( "?=" ) )
                setScript( attribute );
            else
                _attribute = attribute;
        }
        else
            attribute = null;
    }
    /**
     * @param attribute The script to set.
     */
    public void setScript( String attribute ) throws ExecuteException {
        if( attribute != null )
            _attribute = new Script( attribute );
        else
            attribute = null;
    }
    /**
     * @param attribute The assignment to set.
     */
    public void setAssign( String attribute ) throws ExecuteException {
        if( attribute != null )
            _attribute = new Assignment( attribute );
        else
            attribute = null;
    }
    /**
     * The attribute represented by an object.<br>
     * Valid objects are: <br>
     *    - Script <br>
     *    - Assignment <br>
     *    - Strings <br>
     */
    Object _attribute;
}
