package falcon.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * パラメータ化されたSQL要素を保持する。<br>
 * 使用目的は、パラメータとして値を保持して、SQLの実行を準備すること。<br>
 * 
 * 
 */
public class ParameterizedSql {
	/**
	 * コンストラクタ。<br>
	 * パラメータを含む、SQL要素を作成する。
	 * 使用についての制限は無いが、正常にパラメータと型の対応が取れないと、
	 * SQL実行ができない可能性がある。<br>
	 * @param sql 文字列値。
	 * @param type パラメータの型。
	 * @param parameter パラメータ。
	 */
	public ParameterizedSql(String sql, Object parameter, String type){
		_sql.append(sql);
		_parameter.add(parameter);
		_type.add(type);
	}

	/**
	 * コンストラクタ。<br>
	 * パラメータを含む、SQL要素を作成する。
	 * 使用についての制限は無いが、正常にパラメータと型の対応が取れないと、
	 * SQL実行ができない可能性がある。<P>
	 * リストは複数のパラメータを設定できる形で使用する。
	 * 複数のValueObjectのフィールドを参照する場合にこのコンストラクタを使用すること。
	 * @param sql 文字列値。
	 * @param type パラメータの型。多重に設定する場合は、追加する順番にこちらもリストンにのみこと。
	 * @param parameter パラメータ。
	 */
	public ParameterizedSql(String sql, List parameter, List type){
		_sql.append(sql);
		_parameter.addAll(parameter);
		_type.addAll(type);
	}
	
	/**
	 * コンストラクタ。
	 *	指定したSQL文字列を保持する。
	 */
	public ParameterizedSql(String sql){
		_sql.append(sql);
	}
	
	/*
	 * 空のコンストラクタ。
	 *	SQLを保持する領域を作成する。
	 */
	public ParameterizedSql(){
	}
	/**
	 * Appends another fragment's text, then its parameters and types, keeping placeholder
	 * positions aligned.
	 */
	public ParameterizedSql append(ParameterizedSql parameterizedSql){
		_sql.append(parameterizedSql.getSql());
		_parameter.addAll(parameterizedSql.getParameter());
		_type.addAll(parameterizedSql.getType());
		return this;
	}
	
	/**
	 * 要素を追加する。<br>
	 * @param sql 文字列値。
	 * @param type パラメータの型。
	 * @param parameter パラメータ。
	 * @return 同じオブジェクト。
	 */
	public ParameterizedSql append(String sql, Object parameter, String type){
		_sql.append(sql);
		_parameter.add(parameter);
		_type.add(type);
		return this;
	}

	/**
	 * 要素を追加する。<P>
	 * リストは複数のパラメータを設定できる形で使用する。
	 * 複数のValueObjectのフィールドを参照する場合にこのメソッドを使用すること。
	 * @param sql 文字列値。
	 * @param type パラメータの型。多重に設定する場合は、追加する順番にこちらもリストンにのみこと。
	 * @param parameter パラメータ。
	 * @return 同じオブジェクト。
	 */
	public ParameterizedSql append(String sql, List parameter, List type){
		_sql.append(sql);
		_parameter.addAll(parameter);
		_type.addAll(type);
		return this;
	}

	/**
	 * 要素を追加する。
	 * @param sql 文字列値。
	 * @return 同じオブジェクト。
	 */
	public ParameterizedSql append(String sql){
		_sql.append(sql);
		return this;
	}

	/**
	 * パラメータを追加する。<P>
	 * リストは複数のパラメータを設定できる形で使用する。
	 * 複数のValueObjectのフィールドを参照する場合にこのメソッドを使用すること。<br>
	 * @param type パラメータの型。多重に設定する場合は、追加する順番にこちらもリストンにのみこと。
	 * @param parameter パラメータ。
	 * @return 同じオブジェクト。
	 */
	public ParameterizedSql append(List parameter, List type){
		// Adds parameters without SQL text, so the caller must write the matching "?" marks
		// separately, as Insert does with its values buffer.
		_parameter.addAll(parameter);
		_type.addAll(type);
		return this;
	}

	/**
	 * パラメータを追加する。<br>
	 * @param type パラメータの型。
	 * @param parameter パラメータ。
	 * @return 同じオブジェクト。
	 */
	public ParameterizedSql append(Object parameter, String type){
		// Adds one parameter with no text; the matching "?" must appear elsewhere in the final
		// statement.
		_parameter.add(parameter);
		_type.add(type);
		return this;
	}

	/**
	 * 保持しているSQL文字列の長さを戻す。<br>
	 * @return 保持しているSQL文字列の長さ。
	 */
	public int length(){
		// Counts SQL text only. Parameters added without text leave it unchanged, so callers use
		// it to test whether any text was written.
		return _sql.length();
	}
	
	/**
	 * getter for parameter
	 * @return _parameter を戻します。
	 */
	public List getParameter() {
		// Returns the live list held by this object, not a copy.
		return _parameter;
	}

	/**
	 * getter for type
	 * @return _type を戻します。
	 */
	public List getType() {
		return _type;
	}
	
	public String getSql(){
		return _sql.toString();
	}
	
	/**
	 * _parameter and _type are parallel lists: entry i of each describes the i-th "?" in _sql, so
	 * every append must add to both in the same order.
	 */
	ArrayList _parameter = new ArrayList();
	StringBuffer _sql = new StringBuffer();
	ArrayList _type = new ArrayList();
}
