package falcon.io;

import falcon.statement.Array;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * タブ区切りファイルを解析します。
 * 
 * <p>
 * 
 *  <h2>説明</h2>
 *  <ul>
 *  <li>
 *   タブ区切りのカラム数に基づき複数行に渡る値も連結します。
 *  </li>
 * </ul>
 */

public class TabUtil {
	
/**
 * タブで区切られた1レコード分のカラムを読み込みます。
 * 
 * @param in 指定されたストリーム
 * @param tab 1レコードに含まれるタブの数
 * @return List カラムごとに区切られたリスト、ストリームの終端の場合は null
 */
	public  List parseLine(BufferedReader in, int tab) {
		// The record is complete once it holds tab separators; line breaks inside a value are kept
		// as "\n".
		try {
			String line = in.readLine();
			
			// Null at end of stream, and on IOException too.
			if(line == null) return null;
			StringBuffer sb = new StringBuffer();
			List list = new Array();
			int t = 0;
			
			while( line != null) {
				for(int i = 0; i < line.length(); i++) {
					char c = line.charAt(i);
					
					if(c == _separater) {
						t++;
						list.add(sb.toString());
						sb = new StringBuffer();
						
					} else {
						sb.append(c);
					}
				}
				// Too few separators so far, so the next line continues the current column.
				if( t < tab ) {
					// カラムが足りないので次の行を値の続きとして連結する
					line = in.readLine();
					if(line == null) {
						line = null;
						continue;
					}
					sb.append("\n");
				} else {
					// 次の行が新しいレコードならば読み込み位置を戻す
					in.mark(100000);
					// mark allows reset only while the looked-ahead line is under 100000
					// characters.
					line = in.readLine();
					if(line == null) {
						line = null;
						continue;
					}
					// Blank lines after a complete record are consumed.
					if("".equals(line)) {
						continue;
					}
					// A line containing a tab means a new record; it is pushed back for
					// the next call.
					if(line.indexOf('\t') >= 0) {
						in.reset();
						line = null;
						continue;
					} else {
						sb.append("\n");
					}
				}
			}
			list.add(sb.toString());
			
			return list;
		} catch(IOException e) {
			e.printStackTrace();
					
			return null;
		}
	}

	private char next(String line, int i) {
		if( i + 1 < line.length()) {
			return line.charAt(i + 1);
		}
		
		return '\0';
	}
	
	private char _separater = (char)9;
}
