/*
 * Describes an inner join of two JoinTables and renders it as the FROM text, equating one column
 * from each table.
 */
package falcon.sql;

/**
 * 2つのテーブルを内部結合するクラス。<br>
 * _leftから見たときに、_rightが存在する場合のみ値を返す。<br>
 * 条件: _left.xxx = _right.xxx
 * 
 */
public class Join extends Table {
	/**
	 * 結合テーブルを追加する。<br>
	 * _leftとして登録し、2つのテーブルが登録されたら、必ず_rightとして登録される。<br>
	 * _left,_rightの順番は登録された順番に依存する。
	 * @param table 登録する結合対象テーブル。
	 * @throws SqlException 結合対象テーブルが2つを超えたときに発生する。
	 */
	public void addJoinTable(JoinTable table) throws SqlException{
		// The first call fills the left side, the second fills the right side, and a third raises
		// 5004.
		if (_leftTable == null){
			_leftTable = table;
		}else if (_rightTable == null){
			_rightTable = table;
		}else{
			throw new SqlException(table, 5004);
		}
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Table#writeFrom()
	 */
	public String writeFrom() {
		// Both tables must be added first. Left (A, id) and right (B, a_id) give "A INNER JOIN B
		// ON A.id = B.a_id".
		StringBuffer buffer = new StringBuffer();
		buffer.append(_leftTable.getTableName())
		.append(" INNER JOIN ")
		.append(_rightTable.getTableName())
		.append(" ON ")
		.append(_leftTable.getTableName())
		.append(".")
		.append(_leftTable.getColumn())
		.append(" = ")
		.append(_rightTable.getTableName())
		.append(".")
		.append(_rightTable.getColumn());
		return buffer.toString();
	}
	private JoinTable _leftTable;
	private JoinTable _rightTable;
}
