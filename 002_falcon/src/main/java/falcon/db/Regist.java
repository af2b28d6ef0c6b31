/*
 * Registers a Db by evaluating an optional expression, or taking the input itself, and assigning
 * the result through the shared "application:database:" assignment, then returns the input so it
 * can continue on.
 */
package falcon.db;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.path.Assignment;
import falcon.path.CompileException;

public class Regist extends TagBase implements Executable {
	private Attribute	_expression;

	/**
	 * Compiled once in the static block and shared by all instances.
	 */
	static Assignment	_toDatabase;

	static {
		try {
			_toDatabase = new Assignment("application:database:");

		} catch (CompileException e) {
			e.printStackTrace();
		}
	}

	public Object execute(Object in) throws ExecuteException {
		Object db = in;
		if (_expression != null) {
			db = _expression.execute(in);
		}

		// Anything that is not a Db, including null, is rejected with DbException 6024 before any
		// assignment.
		if (db instanceof Db == false) {
			throw new DbException(db, 6024);
		}

		_toDatabase.assign(db, in);
		return in;
	}

	public Attribute getExpression() {
		return _expression;
	}

	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}

}
