/*
 * Contract for objects that check an input and return an object.
 */
package falcon.web;

import falcon.ExecuteException;

public interface Validatable {
  public Object validate(Object input) throws ExecuteException;
}
