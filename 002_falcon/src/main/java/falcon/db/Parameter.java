package falcon.db;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One bind parameter of a Query: the condition key its value is read from, and the column type
 * name the dialect binds it by.
 */
public class Parameter implements Serializable {
	/**
	 * Type used when the tag gives none. MyQueryRunner calls toString on every type, so the type is
	 * never null.
	 */
	public static final String DEFAULT_TYPE = "VARCHAR2";

	private String _name;
	private String _type = DEFAULT_TYPE;

	/**
	 * Built from the name and type attributes; inner tags are ignored.
	 */
	public static Parameter factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		Parameter parameter = new Parameter();
		parameter.setName(AttributeUtil.toString(atts, "name"));
		parameter.setType(AttributeUtil.toString(atts, "type"));
		return parameter;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getType() {
		return _type;
	}

	/**
	 * A null or empty type falls back to DEFAULT_TYPE.
	 */
	public void setType(String type) {
		if (type == null || "".equals(type)) {
			_type = DEFAULT_TYPE;
		} else {
			_type = type;
		}
	}
}
