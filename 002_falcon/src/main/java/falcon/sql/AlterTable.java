/*
 * Compares the live table (_table) with a design table and builds up to three ALTER TABLE
 * statements, for dropping, adding and modifying columns. The create method must be called before
 * the getters. Each getter returns null when nothing of that kind is needed. Column type and size
 * text follows Oracle-style names such as VARCHAR2, NUMBER and CLOB.
 */
package falcon.sql;

import falcon.db.dialect.Dialect;

import java.util.Iterator;

public class AlterTable extends ExecutableSql {
	private Table _tableDesign;
	private String _add;
	private String _modify;
	private String _drop;
	/**
	 * For each design column, the first live column with the same case-sensitive name is looked
	 * up. A design column with no live match is added, and a live column with no design match is
	 * dropped. A changed column gets a modify entry.
	 */
	public void create(Dialect dialect) throws SqlException {
		StringBuffer addList = new StringBuffer();
		StringBuffer dropList = new StringBuffer();
		StringBuffer modifyList = new StringBuffer();
		for(Iterator designIterator = _tableDesign.getColumns().keySet().iterator(); designIterator.hasNext();) {
			String designName = (String)designIterator.next();
			Column designField = _tableDesign.getColumn(designName);
			boolean hasField = false;
			for(Iterator iterator = _table.getColumns().keySet().iterator(); iterator.hasNext();) {
				String name = (String)iterator.next();
				Column field = _table.getColumn(name);
				if(!name.equals(designName)) {
					continue;
				}
				hasField = true;
				StringBuffer modify = new StringBuffer();
				// A type change to or from CLOB is handled by drop and re-add. Another type change
				// gets the design type. When types match, a size difference is ignored for DATE,
				// CLOB, and NUMBER with design size 0; for example, VARCHAR2(10) against
				// VARCHAR2(20) yields "VARCHAR2(20)".
				if(!designField.getType().equals(field.getType())) {
					// a type change to or from CLOB drops the column and adds it again
					if("CLOB".equalsIgnoreCase(designField.getType()) || "CLOB".equalsIgnoreCase(field.getType())) {
						// Clearing hasField discards this column's modify text at the check below
						// and sends it to the add list, so its name appears in both drop and add.
						hasField = false;
						if(dropList.length() != 0) {
							dropList.append(",");
						}
						dropList.append(name);
					} else {
						modify.append(modify(designField, field));
					}
				} else if(designField.getSize() == field.getSize() || "DATE".equalsIgnoreCase(designField.getType()) || ("NUMBER".equalsIgnoreCase(designField.getType()) && designField.getSize() == 0) || "CLOB".equalsIgnoreCase(designField.getType())) {
				} else {
					//modify
					modify.append(modify(designField, field));
				}
				// Defaults are compared as strings. A design default removed yields " DEFAULT
				// NULL". A new or changed design default is written through dialect.quate.
				if(designField.getDefault()!=null || field.getDefault() != null) {
					if(designField.getDefault()==null && field.getDefault() != null) {
						modify.append(" DEFAULT NULL ");
					} else if(designField.getDefault()!=null && field.getDefault()==null) {
						modify.append(" DEFAULT ").append(dialect.quate(designField, designField.getDefault()));
					} else if(!designField.getDefault().equals(field.getDefault())) {
						modify.append(" DEFAULT ").append(dialect.quate(designField, designField.getDefault()));
					}
				}
				// Nullability is written only when it differs from the live column. A primary key
				// is not null in the database whether or not the design says so.
				boolean designNotNull = designField.isNotNull() || designField.isPrimaryKey();
				if(designNotNull != field.isNotNull()) {
					if(designNotNull) {
						modify.append(" not Null");
					} else {
						modify.append(" Null");
					}
				}
				// Each entry reads "name <type> DEFAULT ... not Null" with only the parts that
				// changed.
				if(hasField && modify.length()!=0) {
					if(modifyList.length() != 0) {
						modifyList.append(",");
					}
					modifyList.append(name).append(" ").append(modify);
				}
				break;
			}
			if(!hasField) {
				if(addList.length() != 0) {
					addList.append(",");
				}
				addList.append(dialect.createColumn(designField));
			}
		}
		// Second pass: live columns missing from the design are dropped, after any CLOB
		// re-creations already listed.
		for(Iterator iterator = _table.getColumns().keySet().iterator(); iterator.hasNext();) {
			String name = (String)iterator.next();
			boolean hasField = false;
			for(Iterator designIterator = _tableDesign.getColumns().keySet().iterator(); designIterator.hasNext();) {
				String designName = (String)designIterator.next();
				if(name.equals(designName)) {
					hasField = true;
					break;
				}
			}
			if(!hasField) {
				if(dropList.length() != 0) {
					dropList.append(",");
				}
				dropList.append(name);
			}
		}
		// For a CLOB type change the same name is in both the drop and add statements, so the drop
		// must run first for the add to succeed.
		if(dropList.length() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("alter table ").append(_table.getName()).append(" drop ( ").append(dropList).append(" ) ");
			_drop = sb.toString();
		}
		
		if(addList.length() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("alter table ").append(_table.getName()).append(" add ( ").append(addList).append(" ) ");
			_add = sb.toString();
		}
		if(modifyList.length() != 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("alter table ").append(_table.getName()).append(" modify ( ").append(modifyList).append(" ) ");
			_modify = sb.toString();
		}
	}
	/**
	 * Renders only the design column's type. VARCHAR2, NVARCHAR2 and CHAR always take "(size)".
	 * NUMBER takes it only when the size is nonzero, so size 0 gives "NUMBER" and size 10 gives
	 * "NUMBER(10)". CLOB and other types are written bare.
	 */
	public String modify(Column designField, Column field) {
		StringBuffer modify = new StringBuffer();
		if("VARCHAR2".equalsIgnoreCase(designField.getType())) {
			modify.append(designField.getType()).append("(").append(designField.getSize()).append(")");
		} else if("NVARCHAR2".equalsIgnoreCase(designField.getType())) {
			modify.append(designField.getType()).append("(").append(designField.getSize()).append(")");
		} else if("CLOB".equalsIgnoreCase(designField.getType())) {
			modify.append(designField.getType());
		} else if("CHAR".equalsIgnoreCase(designField.getType())) {
			modify.append(designField.getType()).append("(").append(designField.getSize()).append(")");
		} else if("NUMBER".equalsIgnoreCase(designField.getType())) {
			if(designField.getSize() == 0) {
				modify.append(designField.getType());
			} else {
				modify.append(designField.getType()).append("(").append(designField.getSize()).append(")");
			}
		} else {
			modify.append(designField.getType());
		}
		return modify.toString();
	}
	/**
	 * table is the current database table; tableDesign is the wanted shape.
	 */
	public AlterTable(Table table, Table tableDesign) {
		super(table);
		_tableDesign = tableDesign;
	}
	public String getAdd() {
		return _add;
	}
	public String getDrop() {
		return _drop;
	}
	public String getModify() {
		return _modify;
	}
	public void setAdd(String string) {
		_add = string;
	}
	public void setDrop(String string) {
		_drop = string;
	}
	public void setModify(String string) {
		_modify = string;
	}

}
