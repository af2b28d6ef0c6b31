/*
 * Chains formatters in the order they were added: each one's output becomes the next one's input,
 * and the last result is returned. With no formatters the input comes back unchanged. Display and
 * edit use the same list but call different methods.
 */
package falcon.web.formatter;

import falcon.ExecuteException;
import falcon.statement.Array;

import java.io.Serializable;
import java.util.Iterator;

/**
 *  フォーマッタリスト
 */
public class FormatterList implements Serializable
{
	/**
	 * レコード表示時のテキスト変換
	 * @param in 変換するテキスト情報
	 * @return 変換されたテキスト情報
	 */
	public Object staticFormat(Object in, Object data) throws ExecuteException{
		Iterator iterator = _formatterList.iterator();
		String ret = "";
		 
		while(iterator.hasNext()) {
			Formatter formatter = (Formatter) iterator.next() ;
			in = formatter.staticFormat(in, data);
		}
		
		return in;
	}
	
	/**
	 * 編集時のテキスト変換
	 * @param in 変換するテキスト情報
	 * @return 変換されたテキスト情報
	 */
	public Object editFormat(Object in, Object data) throws ExecuteException{
		Iterator iterator = _formatterList.iterator();
		String ret = "";
		 
		while(iterator.hasNext()) {
			Formatter formatter = (Formatter) iterator.next() ;
			in = formatter.editFormat(in, data);
		}
		
		return in;
	}
	
	/**
	 * Order matters: a trancate placed before br cuts the raw text, whereas br placed first makes
	 * the inserted tags count toward the size.
	 */
	public void addFormatter(Formatter formatter) {
		_formatterList.add(formatter);
	}
	
	private Array _formatterList = new Array();
}
