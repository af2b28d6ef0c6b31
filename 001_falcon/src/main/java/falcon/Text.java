package falcon;

import java.io.Serializable;

/**
 * テキストをデータソースとして使用するための拡張クラス . このクラスはスクリプトの処理対象としての文字列を指定するための ツールである .
 */
public class Text implements Dumpable, Serializable {
    /**
     * Text オブジェクトの文字列を返す .
     * 
     * @return テキスト
     */
    @Override
    public String toString() {
        // Returns null while no text has been set.
        return _text;
    }

    /**
     * Text オブジェクトへ文字列を設定する .
     * 
     * @param text
     *            テキスト
     */
    public void text(String text) {
        // Same effect as setText.
        _text = text;
    }

    private String _text;

    /**
     * Text クラスの新規インスタンスを作成する .
     */
    public Text() {
    }

    /**
     * Text クラスの新規インスタンスを作成する 文字列を 対応する Text オブジェクトに変換する .
     * 
     * @param text
     *            テキスト
     */
    public Text(String text) {
        _text = text;
    }

    public String dump(String tab) {
        StringBuffer dump = new StringBuffer();
        dump.append(DumpUtil.dump(this, tab));
        // For the text "abc" this appends "((abc))" and a newline after the DumpUtil header.
        dump.append("((").append(_text).append("))\n");
        return dump.toString();
    }

    /**
     * _text を返す .
     * 
     * @return _text
     */
    public String getText() {
        return _text;
    }

    /**
     * _text を設定する .
     * 
     * @param string
     *            _text
     */
    public void setText(String string) {
        _text = string;
    }

}
