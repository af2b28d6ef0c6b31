/*
 * Writes a value to the log through LogUtil using this tag's category and level, then hands the
 * input on unchanged. The evaluated message is logged when a message is set, otherwise the input
 * itself is logged.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.TagBase;

/**
 * log文 
 * ログ出力処理を行う
 * 
 * message未指定の場合は入力データをログに出力する
 * 
 * 実行例
 * <pre>
 *   <log>message</log>
 * </pre>
 * 
 */
public class LogTag extends TagBase implements Executable {

	/** ログに出力するメッセージ */
	private Attribute _message;
	/** ログ種別 */
	private String _level;
	/** ログカテゴリ */
	private String _category;


	/**
	 * [log]文の実行
	 */
	public Object execute(Object in) throws ExecuteException {

		// ログに出力するメッセージを取得
		// 未指定の場合はデータをメッセージと見なす
		if (_message != null) {
			Object obj = _message.execute(in);
			// The message result is logged even when it evaluates to null.
			LogUtil.log(obj, _category, _level);
			
		} else if (in != null) {
			// With no message and a null input, nothing is logged.
			LogUtil.log(in, _category, _level);
		}
		
		// The input is returned rather than the message, so the tag can sit in a pipeline without
		// changing the data.
		return in;
	}
	
	
	
	/**
	 * 
	 * @return ログに出力するメッセージ
	 */
	public Attribute getMessage() {
		return _message;
	}

	public void setMessage(Attribute atts) {
		_message = atts;
	}



    public String getCategory() {
        return _category;
    }

    public String getLevel() {
        return _level;
    }

    public void setCategory(String string) {
        _category = string;
    }

    public void setLevel(String string) {
        _level = string;
    }

}
