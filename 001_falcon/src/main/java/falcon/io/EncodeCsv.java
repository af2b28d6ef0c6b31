/*
 * Tag handler that turns a value into CSV text, or a CSV record back into a list, depending on the
 * tag name it was created under. factory stores the to target, the expression and the tag name.
 * execute evaluates the expression (or uses the input itself) and converts it with a new CSVUtil.
 * It then either assigns the result to the target and passes the input on, or returns the result.
 */
package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/**
 * CSVタグ
 */
public class EncodeCsv extends TagBase implements Executable {

    private Attribute _expression;
    private Attribute _to;
    private String _method;

    /**
     * このタグのファクトリメソッドです。
     * <pre>
     * 属性: to 代入先, expression 入力値
     * ネスト:
     * </pre>
     * @param tag       呼び出したタグ名 encodeCsv / decodeCsv
     * @param atts      このタグの属性
     * @param innerTag  このタグのネストタグ
     * @return タグハンドラ
     */
    public static EncodeCsv factory(String tag , Map atts , List innerTag) throws ExecuteException {

        EncodeCsv encodeCsv = new EncodeCsv();
        encodeCsv.setTo(AttributeUtil.getAssign(atts, "to"));
        encodeCsv.setExpression(AttributeUtil.getScript(atts, "expression"));
        encodeCsv.setMethod(tag);
        return encodeCsv;
    }


    /**
     * 実行メソッドです。このタグを実行する際に呼ばれます。
     * 
     * @param in
     *            入力データ
     * @return to がある場合は入力データ、それ以外は変換結果
     */
    public Object execute(Object in) throws ExecuteException {
        Object result = in;
        if (_expression != null) {
            result = _expression.execute(in);
        }

        // Only the exact names encodeCsv and decodeCsv convert; any other tag name passes the
        // value through unchanged. For decodeCsv, a value of a,b gives the list (a, b).
        if ("encodeCsv".equals(_method)) {
            result = new CSVUtil().format(result);
        } else if ("decodeCsv".equals(_method)) {
            result = new CSVUtil().decode(result);
        }
        // With a to target the result goes there and the input flows on unchanged, so the tag can
        // sit in a chain without replacing the data.
        if (_to != null) {
            _to.assign(result, in);
            return in;
        }
        else {
            return result;
        }
    }

    public Attribute getExpression() {
        return _expression;
    }

    public void setExpression(Attribute attribute) {
        _expression = attribute;
    }

    public void setTo(Attribute to) {
        _to = to;
    }

    public Attribute getTo() {
        return _to;
    }

    public String getMethod() {
        return _method;
    }

    public void setMethod(String method) {
        _method = method;
    }
}
