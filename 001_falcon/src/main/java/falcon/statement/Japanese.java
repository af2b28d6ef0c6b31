package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * カナ・ひらがな変換
 */
public class Japanese extends TagBase implements Executable
{
	// 半角カナ
	static final String hankana = "\uff71\uff72\uff73\uff74\uff75\uff67\uff68\uff69\uff6a\uff6b\uff76\uff77\uff78\uff79\uff7a\uff7b\uff7c\uff7d\uff7e\uff7f\uff80\uff81\uff82\uff6f\uff83\uff84\uff85\uff86\uff87\uff88\uff89\uff8a\uff8b\uff8c\uff8d\uff8e\uff8f\uff90\uff91\uff92\uff93\uff94\uff95\uff96\uff6c\uff6d\uff6e\uff97\uff98\uff99\uff9a\uff9b\uff9c\uff66\uff9d\uff70\uff9e\uff9f\uff64\uff61";

	// 全角カナ
	static final String zenkana = "\u30a2\u30a4\u30a6\u30a8\u30aa\u30a1\u30a3\u30a5\u30a7\u30a9\u30ab\u30ad\u30af\u30b1\u30b3\u30b5\u30b7\u30b9\u30bb\u30bd\u30bf\u30c1\u30c4\u30c3\u30c6\u30c8\u30ca\u30cb\u30cc\u30cd\u30ce\u30cf\u30d2\u30d5\u30d8\u30db\u30de\u30df\u30e0\u30e1\u30e2\u30e4\u30e6\u30e8\u30e3\u30e5\u30e7\u30e9\u30ea\u30eb\u30ec\u30ed\u30ef\u30f2\u30f3\u30fc\u309b\u309c\u3001\u3002";

	///////////////////////////////////////////////////////////////////////
	//
	//
	//
	///////////////////////////// Executable /////////////////////////////////
	public Object execute(Object in) throws ExecuteException
	{
		Object obj = in;

		if (_expression != null)
		{
			obj = _expression.execute(in);
		}

		String str = null;

		if (obj != null)
		{
			str = obj.toString();
			// The text is re-decoded through the detector. If it is judged binary, str becomes
			// null and null is returned.
			falcon.statement.JapaneaseDetector detector = new falcon.statement.JapaneaseDetector();
			str = detector.decode(str);
		}

		if (str != null && _convert != null)
		{
			// The conversion is picked by prefix: "k…" converts to full-width katakana and "hi…"
			// to hiragana. Any other value returns the decoded string as it is.
			if (_convert.startsWith("k"))
			{
				return toKana(str);
			}
			else if (_convert.startsWith("hi"))
			{
				return toHira(str);
			}
			else if (_convert.startsWith("z"))
			{
				// TODO Hankana -> Zenkana
			}
			else if (_convert.startsWith("ha"))
			{
				// TODO Zenkana -> Hankana
			}
		}

		return str;
	}

	public char toZen(char kana)
	{

		// Index i of hankana corresponds to index i of zenkana, so both tables must keep the same
		// order and length. Characters not in hankana are returned unchanged.
		int index = hankana.indexOf(kana);

		if (index >= 0)
		{
			kana = zenkana.charAt(index);
		}

		return kana;
	}

	/**
	 * 半角カナ・ひらがなを全角カナに変換
	 * 
	 * @param str
	 *            対象文字列
	 * @return 変換後の文字列
	 */
	public String toKana(String str)
	{
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < str.length(); i++)
		{
			char ch = toZen(str.charAt(i));

			// A voiced mark is merged into the preceding character by stepping to the next code
			// point, so カ U+30AB becomes ガ U+30AC. A semi-voiced mark steps by 2, so ハ U+30CF
			// becomes パ U+30D1. ウ U+30A6 becomes ヴ U+30F4. A mark with nothing before it
			// is kept as it is.
			if (ch == '\u309b' && sb.length() > 0)
			{
				ch = sb.charAt(sb.length() - 1);
				ch = (ch == '\u30a6') ? '\u30f4' : (char) (ch + 1);
				sb.deleteCharAt(sb.length() - 1);
			}
			else if (ch == '\u309c' && sb.length() > 0)
			{
				ch = sb.charAt(sb.length() - 1);
				ch += 2;
				sb.deleteCharAt(sb.length() - 1);
			}

			// Hiragana shifts up by 0x60 to katakana, so あ U+3042 becomes ア U+30A2.
			if (ch >= '\u3040' && ch <= '\u309f' && ch != '\u309b' && ch != '\u309c')
			{
				ch += 0x60;
			}

			sb.append(ch);
		}

		return sb.toString();
	}

	/**
	 * カナをひらがなに変換
	 * 
	 * @param str
	 *            対象文字列
	 * @return 変換後の文字列
	 */
	public String toHira(String str)
	{
		StringBuffer sb = new StringBuffer();

		// 全角カナに変換
		str = toKana(str);

		for (int i = 0; i < str.length(); i++)
		{
			char ch = str.charAt(i);

			// Katakana shifts down by 0x60, so ア U+30A2 becomes あ U+3042. The long-vowel mark ー
			// U+30FC lies outside the range and is kept.
			if (ch >= '\u30a0' && ch <= '\u30fa')
			{
				ch -= 0x60;
			}

			sb.append(ch);
		}

		return sb.toString();
	}

	public Attribute getExpression()
	{
		return _expression;
	}

	public void setExpression(Attribute attribute)
	{
		_expression = attribute;
	}

	public String getConvert()
	{
		return _convert;
	}

	public void setConvert(String convert)
	{
		this._convert = convert;
	}

	private Attribute _expression;
	private String _convert;

}
