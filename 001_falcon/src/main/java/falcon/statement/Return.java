/*
 * Signals a return to the surrounding control flow. It evaluates an optional expression as the
 * returned value and stores a new Control of its own runtime class in the current context. The
 * dump prints only the class name and an open bracket.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.ContextUtil;
import falcon.Control;
import falcon.ExecuteException;

/**
 * return 文
 * 例)
 * <return></return>
 * 
 *
 */
public class Return extends Control {
	
	
	private Attribute _expression;

	/**
	 * ダンプ処理
	 * @param tab タブ文字数
	 * @return ダンプ情報
	 */
	@Override
	public String dump(String tab) {
		StringBuffer dump = new StringBuffer();
		dump.append(tab).append(this.getClass().getName())
				.append("[").append("\n");
		return dump.toString();
	}

	/**
	 * [return]文の実行
	 */
	@Override
	public Object execute(Object in) throws ExecuteException {

		if (_expression != null) {
			in = _expression.execute(in);
		}
		try {
			// A fresh instance of the runtime class is stored, so a subclass signals with its own
			// type. This needs an accessible no-argument constructor; a failure becomes a
			// StatementException with code 4000.
			ContextUtil.get().setControl((Control)this.getClass().newInstance());
		} catch (InstantiationException e) {
            throw new StatementException(e, 4000);
		} catch (IllegalAccessException e) {
            throw new StatementException(e, 4000);
		}
		// The value is returned here; the stored control only marks that a return happened.
		return in;
	}

	/**
	 * 返り値を取得する
	 * @return
	 */
	public Attribute getExpression() {
		return _expression;
	}

	/**
	 * 返り値を設定する
	 * @param attribute
	 */
	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}



}
