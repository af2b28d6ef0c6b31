/*
 * Declares the seven commands every data source answers: count, paged find, find by key, insert,
 * delete, update and create, each taking the caller's Statefull.Status. Implementations must also
 * be Serializable.
 */
package falcon.web.datasource;

import falcon.ExecuteException;
import falcon.web.Statefull;

import java.io.Serializable;

public interface DataSource extends Serializable

{
	int count(Object condition, Statefull.Status status) throws ExecuteException;

	Object findByKey(Object data, Statefull.Status status) throws ExecuteException;

	Object find(Object condition, int page, int rows, Statefull.Status status) throws ExecuteException;

	Object insert(Object data, Statefull.Status status) throws ExecuteException;

	Object delete(Object data, Statefull.Status status) throws ExecuteException;

	Object update(Object data, Statefull.Status status) throws ExecuteException;

	Object create(Statefull.Status status) throws ExecuteException;
}
