package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正規表現比較
 * <p>
 * 文字列が正規表現とマッチするかを判定する
 * 
 * 使用できる正規表現は、
 * java.util.regex.Pattern 準拠
 * </p>
 * 
 */
public class MatchTag extends TagBase implements Executable {

	private Attribute _expression;

	/** 正規表現 */
	private Pattern _pattern;
	/** 正規表現(評価する) */
	private Attribute _patternEx;

	/** 一部マッチならtrue */
	private boolean _find;

	/**
	 * 正規表現のマッチング
	 * マッチするとtrue  しないとfalse
	 */
	public Object execute(Object in) throws ExecuteException {
		Object obj = in;
		if (_expression != null) {
			obj = _expression.execute(in);
		}
		if (null != obj) {
			Matcher match = null;
			// A fixed pattern takes precedence. patternEx is evaluated and compiled again on every
			// execution.
			if (_pattern != null) {
				match = _pattern.matcher(obj.toString());
			} else if (_patternEx != null) {
				Object o = _patternEx.execute(in);
				if (o != null)
				{
					// An invalid pattern throws an unchecked PatternSyntaxException, which is not
					// wrapped in ExecuteException.
					Pattern pattern = Pattern.compile(o.toString());
					match = pattern.matcher(obj.toString());
				}
			}
			// If no pattern is available, or patternEx evaluated to null, the result is false.
			if (match == null) {
				return new Boolean(false);
			}
			// find accepts a match anywhere in the string. Otherwise matches requires the whole
			// string to match.
			if (_find) {
				return (match.find()) ? new Boolean(true) : new Boolean(false);
			} else {
				return (match.matches()) ? new Boolean(true) : new Boolean(false);
			}
		}
		// A null target never matches.
		return new Boolean(false);
	}

	/**
	 * 正規表現を設定する
	 * @param match
	 */
	public void setMatch(String match) {
		// The pattern is compiled once when set, so a syntax error surfaces at configuration time.
		_pattern = Pattern.compile(match);
	}

	/**
	 * @return 比較対象
	 */
	public Attribute getExpression() {
		return _expression;
	}

	/**
	 * 比較対象を設定する
	 * @param attribute 比較対象
	 */
	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}

	/**
	 * @return find
	 */
	public boolean isFind() {
		return _find;
	}

	/**
	 * Sets the find.
	 * @param find The find to set
	 */
	public void setFind(boolean find) {
		_find = find;
	}

	/**
	 * 評価後の正規表現を取得する
	 * @return
	 */
	public Attribute getPatternEx() {
		return _patternEx;
	}

	/**
	 * 評価後の正規表現を設定する
	 * @param patternEx
	 */
	public void setPatternEx(Attribute patternEx) {
		_patternEx = patternEx;
	}
}
