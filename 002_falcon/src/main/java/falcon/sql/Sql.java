/*
 * Marker interface that makes SQL model types such as Table serializable.
 */
package falcon.sql;

import java.io.Serializable;

public interface Sql extends Serializable {
}
