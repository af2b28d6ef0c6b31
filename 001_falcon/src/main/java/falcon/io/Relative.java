package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.util.List;
import java.util.Map;

/**
 * ロケーションを基準ロケーションからの相対ロケーションに変換します。
 * 
 * <p>
 * 
 * <h2>属性</h2>
 * 
 * <table border="1" cellspacing="0" cellpadding="5">
 * <tbody><tr>
 * <td><b>名前</b></td>
 * <td><b>必須</b></td>
 * <td><b>対応型</b></td>
 * <td><b>説明</b></td>
 * </tr>
 * <tr>
 * <td>base</td>
 * <td>YES</td>
 * <td>String<br>Location</td>
 * <td>基準となるロケーション。</td>
 * </tr>
 * </tbody></table>
 * 
 *  <p>
 *  
 *  <hr>
 *  
 *  <p>
 *  
 *  <h2>説明</h2>
 *  <ul>
 *   <li>パラメーターのロケーションを基準ロケーションからの相対ロケーションに変換します。
 *   <li>基準がロケーションでも文字列でもない場合はパラメーターをそのまま返します。
 *   <li>戻り値はロケーションタイプです。
 * </ul>
 */

public class Relative extends TagBase {

/**
 * スクリプトタグのファクトリメソッド。
 * 
 * @param tag タグ
 * @param atts 属性ハンドラ
 * @param innerTag 内包タグ
 * @return 作成されたスクリプトタグ
 * @throws ExecuteException スクリプトタグの作成に失敗した場合にスローされます。
 * @see falcon.TagBase#factory(java.lang.String, java.util.Map, java.util.List)
 */
	public static Relative factory(String tag, Map atts, List innerTag)
															throws ExecuteException {
		Relative relative = new Relative();
		
		relative.setBase(AttributeUtil.getScript(atts, "base"));
		
		return relative;
	}
	
/**
 * パラメーターのロケーションを基準ロケーションからの相対ロケーションに変換します。
 * 
 * <p>タグの結果はロケーションタイプのオブジェクトです。
 * 
 * @param in パラメーターインスタンス
 * @return 相対ロケーション
 * @throws ExecuteException パラメーターがロケーションでない場合スローされます。
 * @see falcon.TagBase#execute(java.lang.Object)
 */
	public Object execute(Object in) throws ExecuteException {
		Location location = null;
		if (in instanceof Location) {
			location = (Location)in;
			
			// Base is evaluated against the same input, so it may depend on the location being
			// converted.
			Object base = _base.execute(in);
			// A Location base is used directly; a String base is first wrapped in a new Location.
			if (base instanceof Location) {
				Location newLocation = ((Location)base).relativize(location);
				
				return newLocation;
			} else if (base instanceof String) {
				Location newLocation = new Location((String)base).relativize(location);
				
				return newLocation;
			}
		} else {
			// Non-Location input fails with code 8001 before base is evaluated.
			throw new ExecuteException(in, 8001);
		}
		
		// Reached only when base is neither Location nor String; the parameter comes back
		// unchanged.
		return in;
	}

	/**
	 * @return base を戻します。
	 */
	public Attribute getBase() {
		return _base;
	}

	/**
	 * @param base base を設定します。
	 */
	public void setBase(Attribute base) {
		_base = base;
	}

	private Attribute _base;
}
