/*
 * Builds DROP INDEX text using the same table_index naming that CreateIndex produces.
 */
package falcon.sql;

public class DropIndex extends ExecutableSql {
	private Index _index;
	
	public String write() {
		StringBuffer sb = new StringBuffer();
		sb.append("drop ").append("index ").append(_table.getName()).append("_").append(_index.getName());
		return sb.toString();
	}
	public DropIndex(Index index, Table table) {
		super(table);
		_index = index;
	}
}
