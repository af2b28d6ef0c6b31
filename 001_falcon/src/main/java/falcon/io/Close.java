package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/**
 * close タグ
 * <pre>&lt;close&gt;</pre>
 */
public class Close extends TagBase {

    private Attribute _stream;

    /**
     * このタグのファクトリメソッドです。
     * <pre>
     * 属性: stream
     * ネスト:
     * </pre>
     * @param tag       呼び出したタグ名
     * @param atts      このタグの属性
     * @param innerTag  このタグのネストタグ
     * @return タグハンドラ
     */
    public static Close factory(String tag , Map atts , List innerTag) throws ExecuteException {

        Close close = new Close();
        close.setStream(AttributeUtil.getScript(atts, "stream"));
        return close;
    }

    /**
     * 実行メソッドです。このタグを実行する際に呼ばれます。
     * @param in 入力データ
     * @return 入力データ
     */
    public Object execute(Object in) throws ExecuteException {
        // With a stream attribute, that stream is removed from the stack wherever it sits.
        // Otherwise the top of the stack is taken. Null or non-stream values are not closed. The
        // input is returned unchanged.
        Object io = null;
        if (_stream != null) {
            io = _stream.execute(in);
            IoUtil.remove(io);
        } else {
            io = IoUtil.pop();
        }
        IoUtil.close(io);
        return in;
    }

    /**
     * 閉じるストリームを指示する属性、スクリプトを返します。
     * @return スクリプト
     */
    public Attribute getStream() {
        return _stream;
    }

    /**
     * 閉じるストリームを指示する属性、スクリプトを設定します。
     * @param attribute スクリプト
     */
    public void setStream(Attribute attribute) {
        _stream = attribute;
    }
}
