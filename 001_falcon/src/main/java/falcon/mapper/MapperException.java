/*
 * Reports failures while building mapper objects by reflection, passing a parameter and/or a cause
 * Throwable and a numeric cause number to ExecuteException.
 */
package falcon.mapper;

import falcon.ExecuteException;

public class MapperException extends ExecuteException {
    public MapperException(Object parameter, int causeNo) {
        super(parameter, causeNo);
    }

    public MapperException(Throwable throwable, int causeNo) {
        super(throwable, causeNo);
    }

    public MapperException(Object parameter, Throwable throwable, int causeNo) {
        super(parameter, throwable, causeNo);
    }
}
