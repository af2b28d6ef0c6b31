package falcon;

import java.io.Serializable;

/**
 * Interface used for all the objects in the system that represent runtime element
 * falcon can execute.
 */
public interface Executable extends Serializable {
    /**
     * Executes the object and returns the result of the execution
     * @param in Object that represents the parameter of the execution
     * @return Object that represents the result of the execution
     * @throws ExecuteException thrown if there is an error during the execution
     */
    public Object execute( Object in ) throws ExecuteException;
}
