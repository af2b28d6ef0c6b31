/*
 * Guesses the encoding of a byte array and reports it as a charset name that decode passes to new
 * String. checkCode scans the bytes once and returns a numeric verdict; detect records it as one
 * of seven 0/1 flags, and getCode maps the flags to a name. Flags persist between calls, so a
 * reused instance keeps its verdict until reset.
 */
package falcon.statement;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 日本語文字コード判別クラス.
 * <p>
 * 文字コード毎のファイル先頭領域をチェックして、バイナリorテキストの判別及び文字コードの特定を行う。 文字コードの判別ができない場合は、8859_1を返却する。
 * <p>
 * 対象とする文字コードは、UTF-8,UTF-16BE,UTF-16LE,JIS,SJIS,EUC-JP。
 * <p>
 * 判別方法は以下の通り
 * <ul>
 * <li>JIS,SJISは判別方法(Bit)が重複しているため、"ESC( ESC$"が含まれていたらJISとする。
 * <li>SJISは文字コードとして重複しないため、JIS、UTF-8、EUCの対象外と判定した場合はSJISとする。
 * <li>制御文字等のバイナリデータが、バイト数の１％（最低３バイト）を超えて含まれた場合はバイナリとする。
 * </ul>
 * <p>
 * 利用方法は以下の通り
 * 
 * <pre>{@code    
 *     byte[] line = ・・・; 
 *     JapaneaseDetector detector = new JapaneaseDetector();  
 *     String code = detector.detect(line);  
 *     if("##BINARY##".equals(code)){      
 *     	// ファイルはバイナリ判定。   
 *      }else{       try{        
 *     		// ファイルはテキスト判定。コードを特定        
 *     		line = new String(line, code);        
 *     	}catch(UnsupportedEncodingException e){      
 *       }    
 *      }
 * }</pre>
 */
public class JapaneaseDetector
{
	/**
	 * UTF-8バイト判定
	 */
	private boolean checkUtf(byte[] bytes, int off, int len)
	{
		// True only when every byte in the range is a UTF-8 continuation byte, 0x80 to 0xbf; an
		// empty range gives true.
		for(int i = off; i < off + len; i++)
		{
			int c = 0xff & bytes[i];
			if(c >= 0x80 && c <= 0xbf)
			{
				// ok
			}
			else
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 文字コードの判定
	 * <p>
	 * @return int 判定文字(0:unknown, 1:JIS, 2:SJIS, 3:EUC, 6:UTF-8, 7:UTF-16BE(BOM), 8:UTF-16LE(BOM), -1:binary)
	 */
	private int checkCode(byte[] buf, int off, int size)
	{
		// check codes.
		int eucDetect = off;
		// Each encoding keeps a cursor, the index where its next character should start, and a
		// score, the bytes of valid multibyte characters in the current run. A byte is examined
		// for an encoding only when i equals that cursor, so trail bytes already consumed are
		// skipped.
		int euc = 0;

		int sjisDetect =  off;
		int sjis = 0;

		int utfDetect =  off;
		int utf8 = 0;

		int binary = 0;

		// Binary-looking bytes may number at most 1% of the range, but at least 3. For 250 bytes
		// the margin is 3, so the fourth such byte returns -1; for 1000 bytes the eleventh does.
		int binaryMargin = (size / 100);
		if(binaryMargin < 3) binaryMargin = 3;

		for(int i = off; i < off + size; i++)
		{
			int c = 0xff & buf[i];

			// ASCII判定
			if(c >= 0x20 && c <= 0x7e)
			{
				// 制御文字以外のASCIIは問答無用でUTFとする。
				utfDetect = i + 1;
				sjisDetect = i + 1;
				eucDetect = i + 1;
			}
			else if(c >= 0x07 && c <= 0x0d) // 制御文字はASCIIと同等扱い。
			{
				// Controls 0x07 to 0x0d realign the cursors just as printable ASCII does. Scores
				// are kept, so multibyte runs separated by ASCII keep adding up.
				utfDetect = i + 1;
				sjisDetect = i + 1;
				eucDetect = i + 1;
			}
			else
			{
				// バイナリチェック
				if((c <= 0x06 || c == 0x7f || c == 0xff) && !(c == 0xff && i + 1 < off + size && (0xff & buf[i + 1]) == 0xfe)){
					// A 0xff followed by 0xfe is not counted as binary, so a UTF-16LE byte order
					// mark reaches the check below.
					if(binaryMargin < ++binary) return -1;
				}else if((c >= 0x0e) && (c <= 0x1f) && (c != 0x1b)){
					if(binaryMargin < ++binary) return -1;
				}else{
					// UTF-8 with BOM
					if((c == 0xef) && (i + 2 < off + size)){
						// Byte order marks and JIS escape sequences end the scan at once with
						// their verdict, before any scoring.
						int c2 = 0xff & buf[i + 1];
						int c3 = 0xff & buf[i + 2];
						if(c2 == 0xbb && c3 == 0xbf){
							return 6;
						}
					}
					// UTF-16BE with BOM
					if((c == 0xfe) && (i + 1 < off + size)){
						int c2 = 0xff & buf[i + 1];
						if(c2 == 0xff){
							return 7;
						}
					}
					// UTF-16LE with BOM
					if((c == 0xff) && (i + 1 < off + size)){
						int c2 = 0xff & buf[i + 1];
						if(c2 == 0xfe){
							return 8;
						}
					}
					
					// バイナリではない
					// JIS 判定
					if(c == 0x1b && (i + 2 < off + size)){
						int c2 = 0xff & buf[i + 1];
						int c3 = 0xff & buf[i + 2];
						if(c2 == 0x24){
							if(c3 == 0x40 || c3 == 0x42){ // $@ or $B
								// JISに頻繁に出現する２バイト。
								return 1;
							}
						}else if(c2 == 0x28){ 
							if(c3 == 0x42 || c3 == 0x49 || c3 == 0x4a){ // (B or (I or (J
								// JISに頻繁に出現する２バイト。
								return 1;
							}
						}
					}

					// UTF-8 チェック
					if(utfDetect == i){
						// The lead byte's top bits give a length of 2, 3 or 4. Valid trail bytes
						// add that length to the score and move the cursor past them; otherwise
						// the score drops to 0 and the cursor moves one byte. A lead whose trail
						// would run past the end counts as invalid.
						if((c & 0xe0) == 0xc0 && (i + 1 < off + size)){
							if(checkUtf(buf, i + 1, 1)){
								utf8 += 2;
								utfDetect += 2;
								// Once any score exceeds 100 the scan stops, since the verdict
								// below only compares scores.
								if(utf8 > 100) break;
							}else{
								utf8 = 0;
								utfDetect++;
							}
						}else if((c & 0xf0) == 0xe0 && (i + 2 < off + size)){
							if(checkUtf(buf, i + 1, 2)){
								utf8 += 3;
								utfDetect += 3;
								if(utf8 > 100) break;
							}else{
								utf8 = 0;
								utfDetect++;
							}
						}else if((c & 0xf8) == 0xf0 && (i + 3 < off + size)){
							if(checkUtf(buf, i + 1, 3)){
								utf8 += 4;
								utfDetect += 4;
								if(utf8 > 100) break;
							}else{
								utf8 = 0;
								utfDetect++;
							}
						}else{
							utf8 = 0;
							utfDetect++;
						}
					}
					// SJIS 判定
					if(sjisDetect == i){
						// Bytes 0xa1 to 0xdf advance the cursor without scoring. A byte matching
						// no SJIS branch leaves the cursor behind, so SJIS checking resumes only
						// after the next ASCII or control byte.
						if((c >= 0xa1) && (c <= 0xdf)){
							sjisDetect++;
						}else if((c >= 0x81 && c <= 0x9f) && (i + 1 < off + size)){
							int c2 = 0xff & buf[i + 1];
							if((c2 >=0x40 && c2 <= 0x7e) || (c2 >=0x80 && c2 <= 0xfc)){
								sjis += 2;
								sjisDetect += 2;
								 if(sjis > 100) break;
							}else{
								sjis = 0;
								sjisDetect++;
							}
						}else if((c >= 0xe0 && c <= 0xef) && (i + 1 < off + size)){
							int c2 = 0xff & buf[i + 1];
							if((c2 >= 0x40 && c2 <= 0x7e) || (c2 >= 0x80 && c2 <= 0xfc)){
								sjis += 2;
								sjisDetect += 2;
								 if(sjis > 100) break;
							}else{
								sjis = 0;
								sjisDetect++;
							}
						}
					}
					// EUC 判定
					if(eucDetect == i){
						// EUC scores 2 for a 0x8e lead or a 0xa1 to 0xfe lead followed by a 0xa1
						// to 0xfe trail; any other byte at the cursor resets the score.
						if((c == 0x8e) && (i + 1 < off + size)){
							int c2 = 0xff & buf[i + 1];
							if((c2 >= 0xa1) && (c2 <= 0xfe)){
								euc += 2;
								eucDetect += 2;
								 if(euc > 100) break;
							}else{
								euc = 0;
								eucDetect++;
							}
						}else if((c >= 0xa1) && (c <= 0xfe) && (i + 1 < off + size)){
							int c2 = 0xff & buf[i + 1];
							if((c2 >= 0xa1) && (c2 <= 0xfe)){
								euc += 2;
								eucDetect += 2;
								 if(euc > 100) break;
							}
							else
							{
								euc = 0;
								eucDetect++;
							}
						}
						else
						{
							euc = 0;
							eucDetect++;
						}
					}
				}
			}
		}
		// UTF-8 counts double against each rival. utf8=6, sjis=4, euc=4 gives 12 over both, so 6.
		// utf8=2, sjis=8, euc=0 passes the EUC test but not the SJIS one, so 2. utf8=0, euc=4,
		// sjis=2 gives 3.
		if(utf8 == 0 && sjis == 0 && euc == 0)
		{
			return 0;
		}
		else if(utf8 * 2 > euc)
		{
			if(utf8 * 2 > sjis)
			{
				return 6;
			}
		}
		else if(euc > sjis)
		{
			return 3;
		}
		return 2;
	}

	/**
	 * バイト配列の文字コードを判定する.
	 * @param bytes 判定するバイト配列
	 * @return String 判定した文字コード名
	 * @throws IOException
	 */
	public String detect(byte[] bytes) throws IOException
	{
		return detect(bytes, 0, bytes.length);
	}

	/**
	 * バイト配列の文字コードを判定する.
	 * @param bytes 判定するバイト配列
	 * @param off バイト配列の判定開始オフセット
	 * @param len バイト配列の判定長
	 * @return String 判定した文字コード名
	 * @throws IOException
	 */
	public String detect(byte[] bytes, int off, int len) throws IOException
	{
		int code = 0;
		// Once _utf8, _sjis, _euc, _jis or _binary is set, checkCode is skipped and the stored
		// verdict is returned. A verdict of 0 sets no flag, so getCode gives 8859_1 unless an
		// earlier call set one.
		if(_utf8 == 1 || _sjis == 1 || _euc == 1 || _jis == 1 || _binary == 1){
			// ok
		}else{
			code = checkCode(bytes, off, len);
			if(code == 0)
			{
				// ok
			}else{
				if(code == 1){
					_jis = 1;
				}else if(code == 2){
					_sjis = 1;
				}else if(code == 3){
					_euc = 1;
				}else if(code == 4){
					_euc = 1;
				}else if(code == 6){
					_utf8 = 1;	
				}else if(code == 7){
					_utf16be = 1;
				}else if(code == 8){
					_utf16le = 1;
				}else if(code == -1){
					_binary = 1;
				}
			}
		}
		String ret = getCode();
		return ret;
	}

	/**
	 * 日本語コードが判定済みかどうか.
	 * @return boolean 判定済みの場合true。
	 */
	public boolean detected()
	{
		if(_utf8 == 1 || _sjis == 1 || _euc == 1 || _jis == 1 || _binary == 1 || _utf16be == 1 || _utf16le == 1)
		{
			return true;
		}
		return false;
	}

	/**
	 * 日本語コードの判定結果取得.
	 * <p>
	 * 次のいずれかを返却する。<br>
	 * <ul>
	 * <li>"##BINARY##" バイナリの場合。
	 * <li>"UTF-8" UTF-8の場合。
	 * <li>"UTF-16BE" UTF-16BEの場合。
	 * <li>"UTF-16LE" UTF-16LEの場合。
	 * <li>"ISO-2022-JP" JISの場合。
	 * <li>"MS932" SJISの場合。
	 * <li>"EUC-JP" EUCの場合。
	 * <li>"8859_1" 上記以外の場合。
	 * </ul>
	 * @return String 上記文字列のいずれか。
	 */
	public String getCode()
	{
		// Flags are tested in this fixed order, so if several are set the first one in the chain
		// decides.
		if(_binary == 1)
		{
			return "##BINARY##";
		}
		else if(_utf8 == 1)
		{
			return "UTF-8";
		}
		else if(_utf16be == 1)
		{
			return "UTF-16BE";
		}
		else if(_utf16le == 1)
		{
			return "UTF-16LE";
		}
		else if(_sjis == 1)
		{
			return "MS932";
		}
		else if(_euc == 1)
		{
			return "EUC-JP";
		}
		else if(_jis == 1)
		{
			return "ISO-2022-JP";
		}
		return "8859_1";
	}

	public void reset()
	{
		// Clearing every flag makes the next detect call scan again.
		_utf8 = 0;
		_jis = 0;
		_sjis = 0;
		_euc = 0;
		_binary = 0;
		_utf16be = 0;
		_utf16le = 0;
	}

	/**
	 * 文字列のバイト列を判定した文字コードでデコードする。バイナリと判定した場合はnull。
	 */
	public String decode(String str)
	{
		if(str != null)
		{
			// getBytes uses the platform default charset, so the bytes examined depend on that
			// setting.
			byte[] b = str.getBytes();
			return decode(b);
		}
		return null;
	}

	public String decode(byte[] b)
	{
		try
		{
			// Binary data gives null. An unsupported charset name, or an IOException from detect,
			// falls back to decoding with the default charset.
			String encode = detect(b);
			if("##BINARY##".equals(encode))
			{
				return null;
			}

			String decode = new String(b, encode);

			return decode;
		}
		catch (UnsupportedEncodingException e)
		{
			return new String(b);
		}
		catch (IOException e)
		{
			return new String(b);
		}
	}

	private int _utf8 = 0;
	private int _utf16be = 0;
	private int _utf16le = 0;
	private int _jis = 0;
	private int _sjis = 0;
	private int _euc = 0;
	private int _binary = 0;
}
