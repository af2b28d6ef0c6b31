/*
 * Holds the three change-tracking flags of the Dirty contract for one bean; a fresh bean starts as
 * new, not updated and not deleted.
 */
package falcon.db;

public abstract class AbstractDbBean implements Dirty {
	private boolean _updated = false;

	public boolean isUpdated() {
		return _updated;
	}

	public void setUpdated(boolean b) {
		_updated = b;
	}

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
