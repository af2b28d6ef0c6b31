/*
 * Builds CREATE TABLE text for the wrapped table: column definitions come from the dialect,
 * followed by foreign-key clauses.
 */
package falcon.sql;

import falcon.db.dialect.Dialect;

import java.util.Iterator;

public class CreateTable extends ExecutableSql {
	public CreateTable(Table table) {
		super(table);
	}
	/**
	 * Columns appear in the key order of getColumns, each through dialect.createColumn. Foreign
	 * keys follow after a comma, each from ForeignKey.write, e.g. "create table T( c1,c2,fk ) ".
	 * An empty column map still emits "create table T(  ) ".
	 */
	public String write(Dialect dialect) throws SqlException {
		StringBuffer sb = new StringBuffer();
		StringBuffer columnList = new StringBuffer();
		StringBuffer foreignKeyList = new StringBuffer();
		for(Iterator iterator = _table.getColumns().keySet().iterator(); iterator.hasNext();) {
			String name = (String)iterator.next();
			Column field = _table.getColumn(name);
			if(columnList.length() != 0) {
				columnList.append(",");
			}
			columnList.append(dialect.createColumn(field));
		}
		if(_table.getForeignKeys().size() != 0) {
			for(Iterator fiterator = _table.getForeignKeys().keySet().iterator(); fiterator.hasNext();) {
				String key = (String)fiterator.next();
				ForeignKey foreignKey = _table.getForeignKey(key);
				if(foreignKeyList.length() != 0) {
					foreignKeyList.append(",");
				}
				foreignKeyList.append(foreignKey.write(_table));
			}
		}
		
		sb.append("create table ").append(_table.getName()).append("( ").append(columnList);
		if(foreignKeyList.length() != 0) {
			sb.append(",").append(foreignKeyList);
		}
		sb.append(" ) ");
		
		return sb.toString();
	}
}
