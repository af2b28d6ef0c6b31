/*
 * Display-only widget that returns its text attribute with no template and ignores the bound
 * value. Only name and text are read; the remaining attributes are not stored.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

/**
 * これは、入力ではなく表示だけの物だが
 * コントロールを表示しておけば
 * ロックしておける。
 */
public class NullInput extends InputWidget {

    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        NullInput input = new NullInput();

        input.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");

        input.setText(AttributeUtil.toString(atts, "text"));
        atts.remove("text");

        input.setTemplate(null, null, null);
        return input;
    }

    /**
     * Returns the configured text, which is null when no text attribute was given.
     */
    public Object render(Object in) throws ExecuteException {
        // テンプレートがないので、あとはないの
        return _text;
    }
    private String _text;

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        this._text = text;
    }
}
