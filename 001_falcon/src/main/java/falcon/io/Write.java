package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * ストリームに値を書き込みます。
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

public class Write extends TagBase {
	
/**
 * "write" タグのファクトリメソッド。
 * 
 * @param tag タグ
 * @param atts 属性ハンドラ
 * @param innerTag 内包タグ
 * @return "write" 作成された "write" インスタンス
 * @see falcon.TagBase#factory(java.lang.String, java.util.Map, java.util.List)
 */
	public static Write factory(String tag, Map atts, List innerTag) 
															throws ExecuteException  {
		Write write = new Write();
		
		write.setStream(AttributeUtil.getScript(atts, "stream"));
		write.setExpression(AttributeUtil.getScript(atts, "expression"));
		
		return write;
	}
	
	/**
	 * The stream is resolved before the expression, both from the same input; without a stream
	 * attribute IoUtil.get() supplies the target. The input is returned unchanged even when
	 * expression chose the output.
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
		// Writer is tested first; any other target, including null, fails with 8008.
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
	 * Nothing is flushed or closed here. Null output writes nothing.
	 */
	public void write(Writer writer, Object out) throws ExecuteException {
		try {
			if(out instanceof InputStream) {
				InputStream is = (InputStream)out;
				Reader isr = new InputStreamReader(is);
				char[] buf = new char[1024];
				int c;
				// Bytes are decoded with the platform default charset as one continuous stream; the
				// loop ends when read returns 0 or -1.
				while((c = isr.read(buf)) > 0) {
					writer.write(buf, 0, c);
				}
			} else 	if(out instanceof Reader) {
				Reader r = (Reader)out;
				char[] buf = new char[1024];
				int c;
				while((c = r.read(buf)) > 0) {
					writer.write(new String(buf, 0, c));
				}
			} else {
				if(out != null) {
					writer.write(out.toString());
				}
			}
		} catch (IOException e) {
			throw new ExecuteException(e, 8011);
		}
	}
	
	public void write(OutputStream os, Object out) throws ExecuteException {
		try {
			if(out instanceof InputStream) {
				InputStream is = (InputStream)out;
				byte[] buf = new byte[1024];
				// Example: 100000 bytes available gives a 65536-byte buffer, 1000 gives 1024; the
				// first allocation is always replaced.
				if(is.available() >= (64 * 1024)) {
					buf = new byte[65536];
				} else {
					buf = new byte[1024];
				}
				int c;
				while((c = is.read(buf)) > 0) {
					os.write(buf, 0, c);
				}
			} else 	if(out instanceof Reader) {
				Reader r = (Reader)out;
				char[] buf = new char[1024];
				int c;
				while((c = r.read(buf)) > 0) {
					// Characters are encoded with the platform default charset.
					os.write(new String(buf, 0, c).getBytes());
				}
			} else if(out instanceof byte[]) {
				// Byte arrays are written raw, with no conversion.
				os.write((byte[])out);
			} else {
				if(out != null) {
					os.write(out.toString().getBytes());
				}
			}
		} catch (IOException e) {
			throw new ExecuteException(e, 8011);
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
