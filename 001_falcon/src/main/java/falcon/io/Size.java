package falcon.io;

import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * ファイルサイズを取得します。
 * 
 * <p>
 * 
 * <h2>属性</h2>
 * <p>無し
 * 
 *  <p>
 *  
 *  <hr>
 *  
 *  <p>
 *  
 *  <h2>説明</h2>
 *  <ul>
 *   <li>パラメーターのロケーションが示すファイルのサイズを返します。
 * </ul>
 */

public class Size extends TagBase {

/**
 * "size" タグのファクトリメソッド。
 * 
 * @param tag 名前空間付名前
 * @param atts 属性ハンドラ
 * @param innerTag 内包タグ
 * @return ファイルサイズタグ
 * @throws ExecuteException タグの作成に失敗した場合
 * @see falcon.TagBase#factory(java.lang.String, java.util.Map, java.util.List)
 */
	public static Size factory(String tag, Map atts, List innerTag) throws ExecuteException {
		Size size = new Size();
		
		return size;
	}
	
/**
 * 指定されたロケーションオブジェクトのファイルサイズを取得します。
 * 
 * @param in パラメーターインスタンス
 * @return ファイルサイズ
 * @see falcon.TagBase#execute(java.lang.Object)
 */
	public Object execute(Object in) throws ExecuteException {
		Location location = null;
		if(in instanceof Location) {
			location = (Location)in;
			
			File file = location.toFile();
			
			// File.length returns 0 for a missing file, so a missing file yields 0 rather than an
			// error.
			return new Long(file.length());
		} else {
			// Non-Location input fails with code 8005.
			throw new ExecuteException(in, 8005);
		}
		
	}

}
