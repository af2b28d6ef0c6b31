package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * ストリームに値を書き込みます。
 * 末尾に改行を追加します。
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
 * <td>stream</td>
 * <td>NO</td>
 * <td>OutputStream<br>Writer</td>
 * <td>
 * 出力先ストリームを指定します。</p>
 * </td>
 * </tr>
 * <tr>
 * <td>expression</td>
 * <td>NO</td>
 * <td> * </td>
 * <td>出力対象の値を指定できます。
 * </td>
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
 *  <li>出力先ストリームが属性で指定されなかった場合には、ストリームバッファ内のストリームを使います。
 *  </li>
 *  <li>出力対象の値が指定されなかった場合にはタグの処理に未だ受け渡されているパラメーターを出力対象に用います。
 *  </li>
 * </ul>
 */

public class WriteLine extends TagBase {
	
/**
 * "writeline" タグのファクトリメソッド。
 * 
 * @param tag タグ
 * @param atts 属性ハンドラ
 * @param innerTag 内包タグ
 * @return "writeline" 作成された "writeline" インスタンス
 * @see falcon.TagBase#factory(java.lang.String, java.util.Map, java.util.List)
 */
	public static WriteLine factory(String tag, Map atts, List innerTag) 
															throws ExecuteException  {
		WriteLine writeLine = new WriteLine();
		
		writeLine.setStream(AttributeUtil.getScript(atts, "stream"));
		writeLine.setExpression(AttributeUtil.getScript(atts, "expression"));
		
		return writeLine;
	}
	
	/**
	 * Target and value are resolved as in Write; the input is returned unchanged.
	 */
	public Object execute(Object in) throws ExecuteException {
		Object io = null;
		if(_stream != null) {
			io = _stream.execute(in);
		} else {
			io = IoUtil.get();
		}
		Object out = in;
		if(_expression != null) {
			out = _expression.execute(in);
		}
		// Writer is tested first; any other target fails with 8008.
		if(io instanceof java.io.Writer) {
			Writer writer = (java.io.Writer)io;
			write(writer, out);
		} else if(io instanceof OutputStream) {
			OutputStream os = (OutputStream)io;
			write(os, out);
		} else {
			throw new ExecuteException("", 8008);
		}
		return in;
	}
	
	/**
	 * Streams and readers are not copied; every value is written through toString.
	 */
	public void write(Writer writer, Object out) throws ExecuteException {
		try {
			if(out != null) {
				writer.write(out.toString());
			}
			// CRLF is written even for null, so null output produces an empty line.
			writer.write("\r\n");
			
			// Each line is flushed so it appears immediately.
			writer.flush();
		} catch (IOException e) {
			// The IOException is dropped; only code 8011 is reported.
			throw new ExecuteException("", 8011);
		}
	}
	
	public void write(OutputStream os, Object out) throws ExecuteException {
		try {
			if(out != null) {
				// Text is encoded with the platform default charset.
				os.write(out.toString().getBytes());
			}
			os.write("\r\n".toString().getBytes());
			
			os.flush();
		} catch (IOException e) {
			throw new ExecuteException("", 8011);
		}
	}

	/**
	 * @return stream を戻します。
	 */
	public Attribute getStream() {
		return _stream;
	}

	/**
	 * @param attribute stream を設定します。
	 */
	public void setStream(Attribute attribute) {
		_stream = attribute;
	}

	/**
	 * @return expression を戻します。
	 */
	public Attribute getExpression() {
		return _expression;
	}

	/**
	 * @param attribute expression を設定します。
	 */
	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}

	private Attribute _stream;
	private Attribute _expression;
}
