package falcon.statement;

import falcon.Attribute;
import falcon.ContextUtil;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * pop パイプ
 * スタックに格納されたデータを取得して削除する
 * <pre>
 * 例) <pop />
 *     <pop at="$.address" />
 * </pre>
 *
 */
public class Pop extends TagBase implements Executable, Dumpable {

	private Attribute _expression;

	/**
	 * ダンプ処理
	 * @param tab タブ文字数
	 * @return ダンプ情報
	 */
	public String dump(String tab)
	{
		// When no expression is set, the brackets are left empty.
		StringBuffer dump = new StringBuffer();
		dump
			.append(tab)
			.append(this.getClass().getName())
			.append("[")
			.append(_expression != null ? _expression.getAttribute().toString() : "")
			.append("]")
			.append("\n");
		return dump.toString();
	}
	
	/**
	 * The input is ignored. The stack top is removed, then the expression is applied to it.
	 */
	public Object execute(Object in) throws ExecuteException {
		
		in = ContextUtil.get().popData();
		if (_expression != null) {
			in = _expression.execute(in);
		}
		return in;
	}


	public Attribute getExpression() {
		return _expression;
	}

	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}


}
