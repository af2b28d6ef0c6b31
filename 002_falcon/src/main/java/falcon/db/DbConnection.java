package falcon.db;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/**
 * DbConnection
 */
public class DbConnection extends TagBase {
	private String _name;
	private String _driver;
	private String _uri;
	private String _user;
	private String _password;

	/**
	 * 
	 * @param tag タグ名
	 * @param atts アトリビュート
	 * @param innerTag 内部タグ 
	 * @return DbConnection
	 */
	public static DbConnection factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		// The connection is built only from the tag attributes; inner tags are ignored.
		DbConnection connection = new DbConnection(AttributeUtil.toString(atts, "name"),
				AttributeUtil.toString(atts, "driver"), AttributeUtil.toString(atts, "uri"),
				AttributeUtil.toString(atts, "user"), AttributeUtil.toString(atts, "password"));
		return connection;
	}

	/**
	 * 実行 
	 */
	public Object execute(Object in) throws ExecuteException {
		// Returns null: the connection tag does nothing when executed, and registration happens
		// only through initialize.
		return null;
	}

	public DbConnection(String name, String driver, String uri, String user, String password) {
		super();
		_name = name;
		_driver = driver;
		_uri = uri;
		_user = user;
		_password = password;
	}

	/**
	 * 登録 
	 * @throws DbException
	 */
	public void initialize() throws DbException {
		// Registers with ConnectionUtil at most once per instance. Because the flag is transient,
		// a deserialized instance starts uninitialized and registers again.
		if (!_initialized) {
			ConnectionUtil.register(_name, _driver, _uri, _user, _password);
			_initialized = true;
		}
	}

	private transient boolean _initialized = false;

	/**
	 * driverを取得します。
	 * @return driver
	 */
	public String getDriver() {
		return _driver;
	}

	/**
	 * nameを取得します。
	 * @return name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * passwordを取得します。
	 * @return password
	 */
	public String getPassword() {
		return _password;
	}

	/**
	 * uriを取得します。
	 * @return uri
	 */
	public String getUri() {
		return _uri;
	}

	/**
	 * userを取得します。
	 * @return user
	 */
	public String getUser() {
		return _user;
	}

	/**
	 * driverを設定します。
	 * @param driver driver
	 */
	public void setDriver(String driver) {
		_driver = driver;
	}

	/**
	 * nameを設定します。
	 * @param name name
	 */
	public void setName(String name) {
		_name = name;
	}

	/**
	 * passwordを設定します。
	 * @param password password
	 */
	public void setPassword(String password) {
		_password = password;
	}

	/**
	 * uriを設定します。
	 * @param uri uri
	 */
	public void setUri(String uri) {
		_uri = uri;
	}

	/**
	 * userを設定します。
	 * @param user user
	 */
	public void setUser(String user) {
		_user = user;
	}

	/**
	 * initializedを取得します。
	 * @return initialized
	 */
	public boolean isInitialized() {
		return _initialized;
	}

	/**
	 * initializedを設定します。
	 * @param initialized initialized
	 */
	public void setInitialized(boolean initialized) {
		_initialized = initialized;
	}
}
