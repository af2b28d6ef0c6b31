/*
 * A Mapping is itself the default Find and Modify and keeps named variants of each. Adding a
 * variant links it back to this mapping, and a null or empty name returns the mapping itself.
 */
package falcon.db;

import falcon.statement.Hash;

public class Mapping extends Modify {
	private Hash _finds = new Hash();
	private Hash _modifys = new Hash();

	public void addFind(Find find) {
		String name = find.getName();
		find.setMapping(this);
		_finds.put(name, find);
	}

	public Find getFind(String name) throws DbException {
		if (name == null || "".equals(name))
			return this;
		return (Find) _finds.get(name);
	}

	public void addModify(Modify modify) {
		String name = modify.getName();
		modify.setMapping(this);
		_modifys.put(name, modify);
	}

	public Modify getModify(String name) throws DbException {
		if (name == null || "".equals(name))
			return this;
		return (Modify) _modifys.get(name);
	}
}
