/*
 * Runs a regular-expression replacement on the string form of the input, or of the expression
 * result, replacing either the first match or every match. A null value gives null.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.regex.Pattern;

/**
 * 置換タグ
 * 文字列の置換を行う
 *
 */
public class Replace extends TagBase {

	private Attribute _expression;
	
	/**
	 * Compiled once in setRegex and reused on every execute; it must be set before execute.
	 */
	private Pattern _regex;

	private Attribute _replacement;

	/** 最初に1つだけ置き換える */
	private boolean _first;

	
	public Object execute(Object in) throws ExecuteException {

		// 算出対象の親NODEを取得する
		Object obj = in;		
		if (_expression != null) {
			obj = _expression.execute(in);
		}

		if (null != obj) {
			String str = obj.toString();
			// Without a replacement attribute, or when it evaluates to null, each match is
			// deleted.
			String replacement = "";
			
			if (_replacement != null) {
				Object o = _replacement.execute(in);
				if (o != null) {
					replacement = o.toString();
				}
			}
			// The replacement follows Matcher syntax, so $1 inserts group 1 and a backslash or
			// dollar sign has to be escaped to appear literally.
			if (_first) {
				//最初だけ置換
				return _regex.matcher(str).replaceFirst(replacement);
			} else {
				//全て置換
				return _regex.matcher(str).replaceAll(replacement);
			}
		}
		return null;

	}


	/**
	 * タグの値への属性を取得する
	 * @return
	 */
	public Attribute getExpression() {
		return _expression;
	}

	/**
	 * タグの値への属性を設定する
	 * @param expression
	 */
	public void setExpression(Attribute expression) {
		_expression = expression;
	}

	/**
	 * 正規表現を設定する
	 * @param regex
	 */
	public void setRegex(String regex)
	{
		_regex = Pattern.compile(regex);
	}


	public Attribute getReplacement() {
		return _replacement;
	}

	public void setReplacement(Attribute replacement) {
		_replacement = replacement;
	}


	/**
	 * 正規表現について、
	 * 置換可能な全ての表現を置換可否を取得する
	 * @return 全て置換する場合にfalse 最初だけはtrue
	 */
	public boolean getFirst() {
		return _first;
	}

	/**
	 * 正規表現について、
	 * 置換可能な全ての表現を置換可否を設定する
	 * @param first
	 */
	public void setFirst(boolean first) {
		_first = first;
	}

}
