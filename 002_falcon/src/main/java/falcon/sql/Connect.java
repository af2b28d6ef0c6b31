package falcon.sql;

import falcon.db.dialect.Dialect;

import java.util.Map;

/**
 * Condition values are inlined as dialect literals, not bound as parameters.
 */
public class Connect implements Clause {
	//Operator should be "=".
	private String _prior;
	private String _to; 
	private String _start;
	private String _startField; 
	public Connect(String prior, String to, String start, String startField) {
		_prior = prior;  
		_to = to;
		_start = start;
		if(startField==null) {
			_startField=start;//Default value StartField == Start
		} else {
			_startField = startField;
		}
	}
	// writes the hierarchical query clause (START WITH ... CONNECT BY PRIOR ...)
	public ParameterizedSql writeConnect(Dialect dialect, Object data, Table table) throws SqlException {
		ParameterizedSql ps = new ParameterizedSql();
		if(_start != null) {
			ps.append(" START WITH ");
			// the start value is only taken from map data
			if(data instanceof Map) {
				// A missing start value, or non-Map data, becomes "start is null".
				if(data == null || ((Map)data).get(_startField) == null) {
					ps.append(_start).append(" is null ");
				} else {
					//result SQL is "Start= 'aaaa' "
					ps.append(_start).append(" = ").append(dialect.quate(table.getColumn(_start), ((Map)data).get(_startField)));
				}
			} else {
				ps.append(_start).append(" is null ");
			}
		}
		ps.append(" CONNECT BY PRIOR ").append(_prior).append(" = ").append(_to);
		return ps;
	}
}
