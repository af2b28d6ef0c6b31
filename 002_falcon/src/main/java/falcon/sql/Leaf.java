package falcon.sql;

import java.util.Map;

/**
 * 末端のテーブル要素を意味するクラス。<br>
 * 末端のクラスはこのクラスから派生すること。<br>
 * Leafに対してのみ単一カラムに対する操作の実装をサポートする。<br>
 * INのみ、例外。（リスト対応すべき）<br>
 * 
 */
public abstract class Leaf implements Condition {
	/**
	 * コンストラクタ。<br>
	 * このコンストラクタで使用する条件はValueObject上のフィールドと等価なものとなる。<br>
	 * 以下のSQL要素が出力される。<br>
	 * <br>
	 * 「column 比較演算子 ?」<br>
	 * ?には、 field に対応する ValueObject のフィールドを使用する。<br>
	 * @param column この条件で使用するカラム。
	 */
	public Leaf(String column){
		// The field defaults to the column name, so the value is looked up under the column's own
		// name.
		_column = column;
		_field = column;
	}
	
	
	/**
	 * コンストラクタ。<br>
	 * このコンストラクタで使用する条件はValueObject上のフィールドと等価なものとなる。<br>
	 * 以下のSQL要素が出力される。<br>
	 * <br>
	 * 「column 比較演算子 ?」<br>
	 * ?には、 field に対応する ValueObject のフィールドを使用する。<br>
	 * @param column この条件で使用するカラム。
	 * @param force 実行フラグ。true :必須実行。
	 */
	public Leaf(String column, boolean force){
		_column = column;
		_field = column;
		_force = force;
	}

	/**
	 * コンストラクタ。<br>
	 * このコンストラクタで使用する条件はValueObject上のフィールドと等価なものとなる。<br>
	 * 以下のSQL要素が出力される。<br>
	 * <br>
	 * 「column 比較演算子 ?」<br>
	 * ?には、 field に対応する ValueObject のフィールドを使用する。<br>
	 * @param column この条件で使用するカラム。
	 * @param field 使用する値のフィールド名。
	 */
	public Leaf(String column, String field){
		_column = column;
		// A null or empty field falls back to the column name.
		if (field == null || "".equals(field)){
			_field = column;
		}else{
			_field = field;
		}
	}
	/**
	 * コンストラクタ。<br>
	 * このコンストラクタで使用する条件はValueObject上のフィールドと等価なものとなる。<br>
	 * 以下のSQL要素が出力される。<br>
	 * <br>
	 * 「column 比較演算子 ?」<br>
	 * ?には、 field に対応する ValueObject のフィールドを使用する。<br>
	 * @param column この条件で使用するカラム。
	 * @param field 使用する値のフィールド名。
	 * @param force 実行フラグ。true :必須実行。
	 */
	public Leaf(String column, String field, boolean force){
		_column = column;
		if (field == null || "".equals(field)){
			_field = column;
		}else{
			_field = field;
		}
		_force = force;
	}

	/**
	 * コンストラクタ。<br>
	 * このコンストラクタで使用する条件はValueObject上のフィールドと等価なものとなる。<br>
	 * 以下のSQL要素が出力される。<br>
	 * <br>
	 * 「column 比較演算子 ?」<br>
	 * ?には、 field に対応する ValueObject のフィールドを使用する。<br>
	 * @param column この条件で使用するカラム。
	 * @param field 使用する値のフィールド名。
	 * @param value 指定した値を、値として使用する。
	 * @param force 実行フラグ。true :必須実行。
	 */
	public Leaf(String column, String field, String value, boolean force){
		_column = column;
		// When a value is given, the field argument is ignored and left unset, so write binds the
		// fixed value instead of reading the map.
		if (value == null) {
			if (field == null || "".equals(field)){
				_field = column;
			}else{
				_field = field;
			}
		}else{
			_value = value;
		}
		
		_force = force;
	}

	/* (非 Javadoc)
	 * @see falcon.sql.Condition#write(java.util.Map, falcon.sql.Table)
	 */
	public ParameterizedSql write(Map fields, Table table) throws SqlException {
		// Precedence is: the map entry under the field, then the fixed value, then, if forced, a
		// null parameter. If none applies, the result is an empty fragment. An unknown column
		// raises SqlException.
		Column column = table.getColumn(getColumn());
		if (column != null){
			if (fields != null && fields.get(getField()) != null){
				return new ParameterizedSql()
							.append(getColumn())
							.append(getOperator(fields))
							.append("?", fields.get(getField()), column.getType());
			}else if (getValue() != null){
				return new ParameterizedSql()
				.append(getColumn())
				.append(getOperator(fields))
				.append("?", getValue(), column.getType());
			}else if (_force) {
				// Forcing binds null, e.g. "age = ?" with null, which under SQL comparison rules
				// matches no rows.
				return new ParameterizedSql()
				.append(getColumn())
				.append(getOperator(fields))
				.append("?", null, column.getType());
			}
			return new ParameterizedSql();
		}
		throw new SqlException(getColumn(), 5003);
	}
	
	/**
	 * 条件に使用する演算子を戻す。<br>
	 * 「AND」などはそのまま<br>
	 * 「=」などは、「= 」と「<=」は「<= 」などになる。<br>
	 * 前後の空白必須。<br>
	 * @return 条件で使用する演算子。
	 */
	public abstract String getOperator(Map fields);

	/**
	 * getter for _field
	 * @return _field を戻します。
	 */
	protected String getField() {
		return _field;
	}

	/**
	 * setter for _field
	 * @param field 設定する _field。
	 */
	protected void setField(String field) {
		_field = field;
	}
	/**
	 * getter for _column
	 * @return _column を戻します。
	 */
	protected String getColumn() {
		return _column;
	}

	/**
	 * setter for _column
	 * @param column 設定する _column。
	 */
	protected void setColumn(String column) {
		_column = column;
	}

	/**
	 * getter for _force
	 * @return _force を戻します。
	 */
	public boolean isForce() {
		return _force;
	}

	/**
	 * setter for _force
	 * @param force 設定する _force。
	 */
	public void setForce(boolean force) {
		_force = force;
	}

	public String getValue() {
		return _value;
	}


	public void setValue(String value) {
		_value = value;
	}


	private String _column;
	private String _field;
	private boolean _force;
	private String _value;
}
