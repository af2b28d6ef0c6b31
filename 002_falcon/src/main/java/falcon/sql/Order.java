package falcon.sql;

/**
 * OrderByを実現するクラス。<br>
 * カラムとソートを行う方向を指定できる。<br>
 * 
 * 
 */
public abstract class Order implements Sql {
	/**
	 * コンストラクタ。<br>
	 * @param column ソート対象カラム名。
	 */
	public Order(String column){
		_column = column;
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Sql#write(falcon.sql.Table)
	 */
	public String write(Table table) {
		// Writes "column direction", e.g. "name ASC" when getOrder returns "ASC".
		return _column + " " + getOrder();
	}

	/**
	 * ソートの方向を戻す。
	 * @return ソートの方向。
	 */
	public abstract String getOrder();

	private String _column;
}
