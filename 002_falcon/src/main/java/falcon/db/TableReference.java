/*
 * Plain holder for a table's name, key column and version column names, each null until it is set.
 */
package falcon.db;

public class TableReference {
	private String	_name		= null;
	private String	_key		= null;
	private String	_version	= null;

	public String getKey() {
		return _key;
	}

	public String getName() {
		return _name;
	}

	public String getVersion() {
		return _version;
	}

	public void setKey(String string) {
		_key = string;
	}

	public void setName(String string) {
		_name = string;
	}

	public void setVersion(String string) {
		_version = string;
	}
}
