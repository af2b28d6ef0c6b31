/*
 * Tag that defines a database connection at run time. factory stores the name, driver, uri, user
 * and password attributes unevaluated; execute evaluates each against its input, builds a
 * DbConnection from the results and makes it the current connection of the Db that DbUtil gives.
 */
package falcon.db;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

public class CreateConnection extends TagBase {
	/**
	 * Attributes hold unevaluated scripts, so a connection can be defined from values known only
	 * when the tag runs.
	 */
	private Attribute _name;

	private Attribute _driver;

	private Attribute _uri;

	private Attribute _user;

	private Attribute _password;

	public CreateConnection() {

	}

	public static CreateConnection factory(String tag, Map atts,
			List innerTag) throws ExecuteException {
		CreateConnection createconnection = new CreateConnection();
		createconnection.setName(AttributeUtil.getScript(atts, "name"));
		createconnection.setDriver(AttributeUtil.getScript(atts, "driver"));
		createconnection.setUri(AttributeUtil.getScript(atts, "uri"));
		createconnection.setUser(AttributeUtil.getScript(atts, "user"));
		createconnection.setPassword(AttributeUtil.getScript(atts, "password"));
		return createconnection;
	}

	public Object execute(Object in) throws ExecuteException {
		// Each attribute falls back to the empty string given as default, so a missing user or
		// password is passed on as empty.
		String name = AttributeUtil.executeString(_name, in, "");
		String driver = AttributeUtil.executeString(_driver, in, "");
		String uri = AttributeUtil.executeString(_uri, in, "");
		String user = AttributeUtil.executeString(_user, in, "");
		String password = AttributeUtil.executeString(_password, in, "");

		DbConnection connection = new DbConnection(name, driver, uri, user,
				password);
		// Adding and then selecting by name makes later database tags use this connection. It is
		// registered at once: adding closed any pool of the same name, and a context this thread
		// already holds under the name would not register it again.
		DbUtil.getDb().addConnection(connection);
		connection.initialize();
		DbUtil.getDb().setConnectionName(name);
		// Nothing is returned; the only effect is the newly selected connection.
		return null;
	}

	/**
	 * Nothing to prepare here; the connection is set up in execute.
	 */
	public void initialize() throws DbException {

	}

	public Attribute getDriver() {
		return _driver;
	}

	public void setDriver(Attribute aDriver) {
		_driver = aDriver;
	}

	public Attribute getName() {
		return _name;
	}

	public void setName(Attribute aName) {
		_name = aName;
	}

	public Attribute getPassword() {
		return _password;
	}

	public void setPassword(Attribute aPassword) {
		_password = aPassword;
	}

	public Attribute getUri() {
		return _uri;
	}

	public void setUri(Attribute aUri) {
		_uri = aUri;
	}

	public Attribute getUser() {
		return _user;
	}

	public void setUser(Attribute aUser) {
		_user = aUser;
	}
}
