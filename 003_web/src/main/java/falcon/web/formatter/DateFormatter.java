/*
 * Formats a value as a date using a pattern fixed when the formatter is built. staticFormat
 * delegates to editFormat, so display and edit views give the same text.
 */
package falcon.web.formatter;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *  日付表示フォーマッタクラス
 */
public class DateFormatter extends Formatter {
	
	public static Formatter factory(String tag, Map atts, List innerTag) throws ExecuteException {
		DateFormatter date = new DateFormatter();
		String format = AttributeUtil.toString(atts, "format");
		if( format == null ) {
			// Without a "format" attribute the pattern is a four-digit year, month and day joined
			// by hyphens.
			date._sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		else {
			date._sdf = new SimpleDateFormat(format);
		}
		return date;
	}
	
	public Object staticFormat(Object in, Object data) throws ExecuteException{
		return editFormat( in, data );
	}
	
	/**
	 * 指定された形式で日付を変換して返す
	 * @param in 変換するテキスト情報
	 * @return 変換されたテキスト情報
	 */
	public Object editFormat(Object in, Object data) throws ExecuteException {
		if( in == null || "".equals(in)) return null;
		if( in instanceof Date ) {
			return _sdf.format((Date) in);
		}
		else {
			try{ 
				// Input that is not a Date is read as text with the JVM's default-locale date-time
				// format. Text it cannot parse is returned as given.
				Date date = DateFormat.getDateTimeInstance().parse(in.toString());
				return _sdf.format(date);
			}catch( ParseException e ) {
			}catch( ClassCastException e ) {
			}
			return in;
		}
	}
	
	private SimpleDateFormat _sdf;
	
}
