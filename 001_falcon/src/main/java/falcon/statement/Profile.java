/*
 * Times the child filters run by executeFilter and logs the elapsed milliseconds under the SYSTEM
 * category at INFO level. The filters' output is returned unchanged.
 */
package falcon.statement;

import falcon.ExecuteException;
import falcon.LogUtil;
import falcon.Pipe;

/**
 * プロファイル
 * 実行にかかる時間をログに出力する
 * 
 * ログカテゴリには、SYSTEMが出力される
 * ログレベルには、INFOが出力される
 * 
 */
public class Profile extends Pipe {
	
	private String _message;

	/**
	 * [profile]タグの実行
	 */
	@Override
	public Object execute(Object in) throws ExecuteException {
		
		long curTime = System.currentTimeMillis();
		Object out = executeFilter(in);
		long profileTime = System.currentTimeMillis() - curTime;

		// The message is prefixed as is, so a null message appears as "null" by string
		// concatenation, for example "null42 ms".
		LogUtil.log(_message + profileTime + " ms", "SYSTEM", "INFO");
		return out;
	}


	/**
	 * @return メッセージを取得する
	 */
	public String getMessage() {
		return _message;
	}

	/**
	 * @param message メッセージを設定する
	 */
	public void setMessage(String message) {
		_message = message;
	}

}
