package falcon.db;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map row used by DbList and Modify. Like AbstractDbBean it tracks whether the row is new, updated
 * or deleted; every change made through put, putAll, remove or clear marks it updated.
 */
public class DbMap extends LinkedHashMap implements Dirty {
	public DbMap() {
		super();
	}

	public Object put(Object key, Object value) {
		_updated = true;
		return super.put(key, value);
	}

	public void putAll(Map map) {
		_updated = true;
		super.putAll(map);
	}

	public Object remove(Object key) {
		_updated = true;
		return super.remove(key);
	}

	public void clear() {
		_updated = true;
		super.clear();
	}

	private boolean _updated = false;

	public boolean isUpdated() {
		return _updated;
	}

	public void setUpdated(boolean b) {
		_updated = b;
	}

	/**
	 * Starts true; CustomRowProcessor and CustomMapListHandler clear it for rows read from a
	 * result set.
	 */
	private boolean _new = true;

	public boolean isNew() {
		return _new;
	}

	public void setNew(boolean b) {
		_new = b;
	}

	private boolean _deleted = false;

	public boolean isDeleted() {
		return _deleted;
	}

	public void setDeleted(boolean b) {
		_deleted = b;
	}
}
