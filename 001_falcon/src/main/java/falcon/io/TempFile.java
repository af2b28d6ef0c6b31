package falcon.io;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * テンポラリファイルを作成します。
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
 * <td>extention</td>
 * <td>YES</td>
 * <td>String<br>Location<br>File</td>
 * <td>テンポラリファイルの拡張子。</td>
 * </tr>
 * <tr>
 * <td>prefix</td>
 * <td>YES</td>
 * <td>String<br>Location<br>File</td>
 * <td>テンポラリファイルのプレフィックス。</td>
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
 *   <li>テンポラリファイルを作成します。
 *   <li>戻り値はロケーションタイプです。
 * </ul>
 * <p>
 * 
 * <h2>サンプル</h2>
 * 
 * <blockquote>
 * テンポラリファイルを作成する例。
 *  <pre>
 *   ${extract(${source},
 *        &lt;io:file/&gt;,
 *        &lt;io:copy destination=&quot;${io:tempfile(extention='.txt')}&quot;/&gt;,
 *        &lt;io:str/&gt;,
 *        ${concat('TEMP FILE IS ',str)}
 *   )}
 * </pre>
 * 
 * </p>
 */

public class TempFile extends TagBase {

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
	public static TempFile factory(String tag, Map atts, List innerTag)
															throws ExecuteException {
		TempFile tempfile = new TempFile();
		
		tempfile.setExt(AttributeUtil.toString(atts, "extention"));
		tempfile.setPrefix(AttributeUtil.toString(atts, "prefix"));
		
		return tempfile;
	}
	
/**
 * テンポラリファイルを作成し、そのロケーションを作成します。
 * 
 * <p>タグの結果はロケーションタイプのオブジェクトです。
 * 
 * @param in パラメーターインスタンス
 * @return テンポラリファイルロケーション、作成に失敗した場合は null
 * @see falcon.TagBase#execute(java.lang.Object)
 */
	public Object execute(Object in) throws ExecuteException {
		try {
			// Files go to the default temp directory and are not deleted here. A prefix under
			// three characters throws IllegalArgumentException, which is not caught; a null
			// extension gives the suffix ".tmp".
			File tmpfile = File.createTempFile(_prefix, _ext);
			// The input parameter is ignored.
			return new Location(tmpfile);
		} catch (IOException e) {
			
			// An IOException yields null, not an ExecuteException, so callers must check.
			return null;
		}
	}

	/**
	 * @return ext を戻します。
	 */
	public String getExt() {
		return _ext;
	}

	/**
	 * @param ext ext を設定します。
	 */
	public void setExt(String ext) {
		_ext = ext;
	}

	/**
	 * @return prefix を戻します。
	 */
	public String getPrefix() {
		return _prefix;
	}

	/**
	 * @param prefix prefix を設定します。
	 */
	public void setPrefix(String prefix) {
		_prefix = prefix;
	}

	private String _prefix;
	private String _ext;
}
