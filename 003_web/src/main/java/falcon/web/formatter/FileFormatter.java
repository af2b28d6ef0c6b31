/*
 * Renders an uploaded file path as HTML: an img tag when the image attribute is set and the
 * extension is jpg, png or gif, otherwise a link that opens in a new window. The factory copies
 * baseDir, image, width and height from the tag attributes. staticFormat needs baseDir to be
 * non-null but uses it for nothing else. The URL is the upload base URL from the web application's
 * defaults, then the path's parent, then the URL-encoded file name.
 */
package falcon.web.formatter;

import falcon.AttributeUtil;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.web.WebDefault;
import falcon.web.WebUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * ファイルリンク付与フォーマッタクラス
 */
public class FileFormatter extends Formatter {

	public static Formatter factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		FileFormatter file = new FileFormatter();
		file.setBaseDir(AttributeUtil.toString(atts, "baseDir"));
		file.setImage(AttributeUtil.toboolean(atts, "image"));
		file.setWidth(AttributeUtil.toInteger(atts, "width"));
		file.setHeight(AttributeUtil.toInteger(atts, "height"));
		return file;
	}

	/**
	 * ファイルまたは画像情報のリンクを付与してリターンする
	 * 
	 * @param in
	 *            リンクを付与するファイルURL
	 * @return リンクを付与されたテキスト情報
	 */
	public Object staticFormat(Object in, Object data) throws ExecuteException {
		if (in == null || "".equals(in))
			return null;
		// A null baseDir yields an empty string rather than any markup.
		if (in == null || "".equals(in.toString())
				|| _baseDir == null)
			return "";
		String extention = "";
		String url = "";
		try {
			// リクエストを取得
			HttpServletRequest request = (HttpServletRequest) ContextUtil.get()
				.getScope("global").getSubscope("request").getRoot();
			String pathname = in.toString();
			WebDefault webDefault = WebUtil.getWebApplication().getWebDefault();

			File file = new File(pathname);
			String filename = file.getName();
			// The extension is everything after the last dot. A name with no dot gives the whole
			// name, which then fails the image test.
			extention = filename.substring(filename.lastIndexOf(".") + 1);
			// Only the file name is encoded and the parent is appended as it stands, so "docs/a
			// b.pdf" becomes the base URL plus "docs/a+b.pdf" before the plus rewrite below.
			url = webDefault.getUploadBaseURL()
					+ (file.getParent() == null ? "" : file.getParent())
					+ "/" + URLEncoder.encode(filename, "UTF-8");

			// バックスラッシュはスラッシュに置き換え
			url = url.replace('\\', '/');
			// URLEncoder writes spaces as "+", and this loop rewrites them to "%20" one at a time.
			// A literal plus was already encoded as "%2B" and is left alone.
			while (url.indexOf('+') > 0) {
				url = url.substring(0, url.indexOf('+')) + "%20"
						+ url.substring(url.indexOf('+') + 1);
			}
		} catch (UnsupportedEncodingException uex) {
			// 何もしない
		}

		// 表示するのはファイル名だけ！
		String name = in.toString().substring(
				in.toString().lastIndexOf("/") + 1);

		// 画像情報による表示
		if (_image && (extention.equalsIgnoreCase("jpg")
				|| extention.equalsIgnoreCase("png") 
				|| extention.equalsIgnoreCase("gif"))) {

			// Width and height are written only when their Integer attributes were given.
			StringBuffer sb = new StringBuffer("<img src=\"" + url
					+ "\" border=\"0\"");
			if (_width != null)
				sb.append(" width=\"").append(_width).append("\"");
			if (_height != null)
				sb.append(" height=\"").append(_height).append("\"");
			sb.append("/>");

			return sb.toString();
		} else {
			// ファイルとしての表示
			StringBuffer sb = new StringBuffer();
			sb.append("<a href=\"").append(url)
				.append("\" target=\"_blank\">");
			// The link text is the input after its last forward slash. Backslashes are not split
			// here, so for a backslash path the whole input shows.
			sb.append(name);
			sb.append("</a>");

			return sb.toString();
		}
	}

	public String getBaseDir() {
		return _baseDir;
	}

	public void setBaseDir(String baseDir) {
		_baseDir = baseDir;
	}

	public Integer getHeight() {
		return _height;
	}

	public boolean isImage() {
		return _image;
	}

	public Integer getWidth() {
		return _width;
	}

	public void setHeight(Integer height) {
		_height = height;
	}

	public void setImage(boolean image) {
		_image = image;
	}

	public void setWidth(Integer width) {
		_width = width;
	}

	private String _baseDir;

	private boolean _image;

	private Integer _width;

	private Integer _height;
}
