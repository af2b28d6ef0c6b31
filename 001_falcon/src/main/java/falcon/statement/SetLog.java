/*
 * Sets the global log settings through LogUtil.setLog from two optional list attributes and the
 * detail flag. The input is passed on unchanged.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;

import java.util.List;

/**
 * setlog文
 * グローバルなログ設定を宣言するタグです。
 * 
 * category属性にログカテゴリのリスト
 * level属性にログレベルのリスト
 * detail属性にログの詳細を表示するか選択できる
 */
public class SetLog extends TagBase implements Executable {

	private Attribute _category;
	private Attribute _level;
	/** ログの詳細を出力する場合true */
	private boolean _detail;


	/**
	 * [setlog]文の実行
	 */
	public Object execute(Object in) throws ExecuteException {

		// An unset attribute stays null, and a null is handed on to LogUtil.setLog as a null list.
		Object category = null;
		if (_category != null) {
			category = _category.execute(in);
		}
		
		Object level = null;
		if (_level != null) {
			level = _level.execute(in);
		}

		// nullでもリストでもないときエラー
		if ((category != null && !(category instanceof List)) ||
			(level != null && !(level instanceof List))) {
			// A category or level that evaluates to anything other than null or a List fails with
			// code 4009.
			throw new StatementException("", 4009);
		}
		
		LogUtil.setLog((List)category, (List)level, _detail);

		return in;
	}
 


	public Attribute getCategory() {
		return _category;
	}

	public Attribute getLevel() {
		return _level;
	}

	public void setCategory(Attribute attribute) {
		_category = attribute;
	}

	public void setLevel(Attribute attribute) {
		_level = attribute;
	}



	public boolean isDetail() {
		return _detail;
	}

	public void setDetail(boolean detail) {
		_detail = detail;
	}

}
