/*
 * Builds CREATE [UNIQUE] INDEX text, naming the index table + "_" + index name, e.g. "create index
 * EMP_NAME on EMP ( col )".
 */
package falcon.sql;

public class CreateIndex extends ExecutableSql {
	private Index _index;
	
	public String write() {
		StringBuffer sb = new StringBuffer();
		sb.append("create ");
		if(_index.isUnique()) {
			sb.append("unique ");
		}
		sb.append("index ").append(_table.getName()).append("_").append(_index.getName()).append(" on ").append(_table.getName()).append(" ( ").append(_index.getColumn()).append(" ) ");
		return sb.toString();
	}
	
	public CreateIndex(Index index, Table table) {
		super(table);
		_index = index;
	}

}
