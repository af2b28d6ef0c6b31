package falcon.io;

import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * ディレクトリを削除します。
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
 *   <li>パラメーターのロケーションが示すディレクトリを中身ごと再帰的に削除します。
 * </ul>
 */

public class Rmdir extends TagBase {

/**
 * "rmdir" タグのファクトリメソッド。
 * 
 * @param tag 名前空間付名前
 * @param atts 属性ハンドラ
 * @param innerTag 内包タグ
 * @return ディレクトリ削除タグ
 * @throws ExecuteException タグの作成に失敗した場合
 * @see falcon.TagBase#factory(java.lang.String, java.util.Map, java.util.List)
 */
	public static Rmdir factory(String tag, Map atts, List innerTag) throws ExecuteException {
		Rmdir rmdir = new Rmdir();
		
		return rmdir;
	}
	
/**
 * 指定されたディレクトリロケーションに対しディレクトリ、ファイルを削除します。
 * 
 * @param in パラメーターインスタンス
 * @return ロケーションインスタンス
 * @see falcon.TagBase#execute(java.lang.Object)
 */
	public Object execute(Object in) throws ExecuteException {
		Location location = null;
		if(in instanceof Location) {
			location = (Location)in;
			
			File dir = location.toFile();
			rmdirs(dir);
		} else {
			throw new ExecuteException(in, 8005);
		}
		
		return in;
	}
	
/**
 * 再帰的にディレクトリを削除します。
 * 
 * @param dir ファイルもしくはディレクトリ
 */
	public void rmdirs(File dir) {
		// Children are deleted before their directory, because File.delete cannot remove a
		// non-empty directory.
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles returns null on an I/O error; the directory delete is still attempted.
			if (files != null) {
				for(int i = 0; i < files.length; i++) {
					rmdirs(files[i]);
				}
			}
			// Return values of delete are ignored, so partial failure is silent.
			dir.delete();
		} else if (dir.isFile()) {
			// Paths that are neither file nor directory, such as missing ones, are skipped.
			dir.delete();
		}
	}

}
