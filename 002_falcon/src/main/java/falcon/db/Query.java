/*
 * Holds a SQL template and an ordered list of named, typed parameters. write renders the SQL for a
 * condition and bundles it with parameter values and types that line up by index.
 */
package falcon.db;

import falcon.ExecuteException;
import falcon.sql.ParameterizedSql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query implements Serializable {
	private Sql	_sql;

	/**
	 * Built from a tag's inner parts. A later Sql replaces an earlier one, Parameters are appended
	 * in order, and any other parts are ignored.
	 */
	public static Query factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		Query query = new Query();

		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof Sql) {
				query.setSql((Sql) obj);
				continue;
			}
			if (obj instanceof Parameter) {
				query.addParameter((Parameter) obj);
			}
		}

		return query;
	}

	public ParameterizedSql write(Object condition) throws ExecuteException {
		String sql = executeSql(condition);
		List parameter = getParameter(condition);
		List type = getType();
		ParameterizedSql ps = new ParameterizedSql(sql, parameter, type);
		return ps;
	}

	public String executeSql(Object in) throws ExecuteException {
		String sql = (String) _sql.execute(in);
		return sql;
	}

	/**
	 * Values are looked up by parameter name, with null for missing names. For parameters [id,
	 * name] and condition {id=7} the list is [7, null]. A non-Map condition yields one null per
	 * parameter.
	 */
	public List getParameter(Object in) throws ExecuteException {
		ArrayList params = new ArrayList();

		if (in instanceof Map) {
			Map condition = (Map) in;

			Iterator iterator = _parameters.iterator();
			while (iterator.hasNext()) {
				Parameter param = (Parameter) iterator.next();
				params.add(condition.get(param.getName()));
			}
		} else {
			Iterator iterator = _parameters.iterator();
			while (iterator.hasNext()) {
				Parameter param = (Parameter) iterator.next();
				params.add(null);
			}
		}

		return params;
	}

	public List getType() throws ExecuteException {
		ArrayList types = new ArrayList();

		Iterator iterator = _parameters.iterator();
		while (iterator.hasNext()) {
			Parameter param = (Parameter) iterator.next();
			types.add(param.getType());
		}

		return types;
	}

	public void addParameter(Parameter parameter) {
		_parameters.add(parameter);
	}

	/**
	 * Its order sets both the bind positions and the matching entries of getType.
	 */
	private ArrayList	_parameters	= new ArrayList();

	public Sql getSql() {
		return _sql;
	}

	public void setSql(Sql sql) {
		_sql = sql;
	}
}
