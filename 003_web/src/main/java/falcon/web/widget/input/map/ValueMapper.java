/*
 * Contract for turning stored values into shown names and for listing the available value-name
 * pairs.
 */
package falcon.web.widget.input.map;

import falcon.ExecuteException;

import java.io.Serializable;
import java.util.List;

public interface ValueMapper extends Serializable {
  String getName(String value) throws ExecuteException;
  List getMaps() throws ExecuteException;
}
