/*
 * Always ends execution by throwing a UserException with code 4008 and never returns a value. The
 * exception carries the message converted to a string when a message is set, or otherwise the raw
 * result of the expression. The dump output shows whichever of the two applies.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * 例外発行
 * 特定処理の例外を発生させる
 *
 */
public class RaiseException extends TagBase implements Executable, Dumpable {

	/** 例外に設定するメッセージ */
	private Attribute _message;
	/**
	 * Used only when no message is set; its result is put into the exception without conversion to
	 * a string.
	 */
	private Attribute _expression;


	/**
	 * ダンプ処理
	 * @param tab タブ文字数
	 * @return ダンプ情報
	 */
	public String dump(String tab)
	{
		// Shows the message, or the expression when no message is set.
		Attribute shown = (_message != null) ? _message : _expression;
		// The same preference as execute, message first, decides which attribute the dump shows.
		StringBuffer dump = new StringBuffer();
		dump
			.append(tab)
			.append(this.getClass().getName())
			.append("[")
			.append(shown != null ? String.valueOf(shown.getAttribute()) : "")
			.append("]")
			.append("\n");
		return dump.toString();
	}
	
	/**
	 * [raise]パイプの実行
	 */
	public Object execute(Object in) throws ExecuteException {

		// 例外に設定するメッセージ(文字列)作成
		Object object = null;
		if (_message != null) {
			Object message = _message.execute(in);
			if (message != null) {
				// A message that evaluates to null leaves the payload null; the expression is not
				// tried in that case.
				object = message.toString();
			}
		} else if (_expression != null) {
			object = _expression.execute(in);
		}
		
		// 例外を発生させる
		throw new UserException(object, 4008);
	}


	public Attribute getExpression() {
		return _expression;
	}

	public void setExpression(Attribute expression) {
		_expression = expression;
	}
	
	
	/**
	 * @return 例外に設定されるメッセージを返す
	 */
	public Attribute getMessage() {
		return _message;
	}

	public void setMessage(Attribute attribute) {
		_message = attribute;
	}

}
