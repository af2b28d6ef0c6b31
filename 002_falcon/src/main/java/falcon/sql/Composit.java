/*
 * Base for conditions that join child conditions with a connector supplied by getAndOr. Children
 * whose SQL is empty are dropped, and any non-empty result is wrapped in parentheses. If an "each"
 * key names a List in the field map, the children are written once per list element and those
 * pieces are joined with the same connector.
 */
package falcon.sql;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class Composit implements Condition {
	/**
	 * _each applies to the whole composite, so the last append call decides it; the one-argument
	 * append clears it.
	 */
	public Composit append(Condition condition, String each) {
		_innerCondition.add(condition);
		_each = each;
		return this;
	}
	public Composit append(Condition condition) {
		_innerCondition.add(condition);
		_each = null;
		return this;
	}
	protected abstract ParameterizedSql getAndOr();
	/**
	 * While looping, the caller's map holds one element under _each at a time, and the list is put
	 * back afterward. For example, And with Eq("ID","ids") and {ids=[1,2]} writes "((ID = ?) AND
	 * (ID = ?))". A non-List value falls through to a single writeAnd.
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		if(fields != null && _each != null) {
			Object each = fields.get(_each);
			if(each instanceof List) {
				ParameterizedSql ps = new ParameterizedSql();
				for(Iterator iter = ((List)each).iterator(); iter.hasNext();){
					Object obj = iter.next();
					fields.put(_each, obj);
					ParameterizedSql cond = writeAnd(fields,table);
					if(!"".equals(cond.getSql())){
						if(ps.length() != 0) {
							ps.append(getAndOr()).append(cond);
						} else {
							ps.append(cond);
						}
					}
				}
				fields.put(_each, each);
				if(ps.length() != 0) {
					return new ParameterizedSql().append("(").append(ps).append(")");
				} else {
					return new ParameterizedSql();
				}
			}			
		}
		return writeAnd(fields, table);
	}
	/**
	 * Entries that are not Condition instances are skipped. If every child writes empty SQL, the
	 * result is empty rather than "()".
	 */
	public ParameterizedSql writeAnd(Map fields, Table table) throws SqlException {
		ParameterizedSql ps = new ParameterizedSql();
		for(Iterator iter = getInnerCondition().iterator(); iter.hasNext();) {
			Object obj = iter.next();
			if(obj instanceof Condition) {
				Condition condition = (Condition)obj;
				ParameterizedSql cond = condition.write(fields, table); 
				if(!"".equals(cond.getSql())) {
					if(ps.length() != 0) {
						ps.append(getAndOr()).append(cond);
					} else {
						ps.append(cond);
					}
				}
			}
		}
		if(ps.length() != 0) {
			return new ParameterizedSql().append("(").append(ps).append(")");
		} else {
			return new ParameterizedSql();
		}
	}
	ArrayList _innerCondition = new ArrayList();
	String _each = null;
	protected ArrayList getInnerCondition() {
		return _innerCondition;
	}
	protected void setInnerCondition(ArrayList list) {
		_innerCondition = list;
	}
}
