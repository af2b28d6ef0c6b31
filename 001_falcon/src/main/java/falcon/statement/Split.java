/*
 * Splits the string form of the input, or of the expression result, with a regular expression and
 * returns the parts as an ArrayList. The pattern is either fixed through setRegex or evaluated at
 * run time from regexEx, with the fixed one taking priority. An optional piece limit is applied,
 * and null input gives null.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 文字列分割
 * 正規表現で文字列を分割し、Listを返す
 *
 */
public class Split extends TagBase {

	private Attribute _expression;
	
	/** 分割数 */
	private Integer _limit;
	
	private Pattern _regex;

	/**
	 * Compiled again on every execute, and ignored when a fixed regex is set.
	 */
	private Attribute _regexEx;


	public Object execute(Object in) throws ExecuteException {

		// 算出対象の親NODEを取得する
		Object obj = in;		
		if (_expression != null) {
			obj = _expression.execute(in);
		}

		if (null != obj) {
			String str = obj.toString();

			String[] strarray = null;

			if (_limit == null) {
				if (_regex != null) {
					// Without a limit, trailing empty strings are dropped, so "a,b,," gives [a,
					// b].
					strarray = _regex.split(str);
				} else if (_regexEx != null) {
					Object o = _regexEx.execute(in);
					if (o != null) {
						strarray = Pattern.compile(o.toString()).split(str);
					}
				}
			} else {
				if (_regex != null) {
					strarray = _regex.split(str, _limit.intValue());
				} else if (_regexEx != null) {
					Object o = _regexEx.execute(in);
					if (o != null) {
						strarray = Pattern.compile(o.toString()).split(str, _limit.intValue());
					}
				}
			}
			List list = new ArrayList();
			// When there is no usable pattern, the result is an empty list rather than null.
			if (strarray != null) {
				for (int i=0; i<strarray.length; i++) {
					list.add(strarray[i]); 
				}
			}
			return list;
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


	public Integer getLimit() {
		return _limit;
	}

	public void setLimit(Integer limit) {
		_limit = limit;
	}

	/**
	 * 正規表現を設定する
	 * @param regex
	 */
	public void setRegex(String regex)
	{
		_regex = Pattern.compile(regex);
	}

	/**
	 * @return 評価後の正規表現
	 */
	public Attribute getRegexEx() {
		return _regexEx;
	}

	/**
	 * @param regexEx 評価後の正規表現
	 */
	public void setRegexEx(Attribute regexEx) {
		_regexEx = regexEx;
	}

}
