package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.Base64;
import java.util.List;
import java.util.Map;


/**
 * base64タグ
 */
public class DecodeBASE64 extends TagBase implements Executable {

    private Attribute _expression;
    private Attribute _to;

    /**
     * このタグのファクトリメソッドです。
     * <pre>
     * 属性: to 代入先, expression 入力値
     * ネスト:
     * </pre>
     * @param tag       呼び出したタグ名
     * @param atts      このタグの属性
     * @param innerTag  このタグのネストタグ
     * @return タグハンドラ
     */
    public static DecodeBASE64 factory(String tag , Map atts , List innerTag) throws ExecuteException {

        DecodeBASE64 decodeBASE64 = new DecodeBASE64();
        decodeBASE64.setTo(AttributeUtil.getAssign(atts, "to"));
        decodeBASE64.setExpression(AttributeUtil.getScript(atts, "expression"));

        return decodeBASE64;
    }


    /**
     * 実行メソッドです。このタグを実行する際に呼ばれます。
     * 
     * @param in
     *            入力データ
     * @return to がある場合は入力データ、それ以外はデコード結果
     */
    public Object execute(Object in) throws ExecuteException {
        // Decodes the expression value, or the input when there is no expression. A null value
        // stays null.
        Object result = in;
        if (_expression != null) {
            result = _expression.execute(in);
        }

        if (result != null) {
            try {
                // On success the result becomes a byte array. On a malformed input the undecoded
                // value is kept and passed on.
                result = Base64.getMimeDecoder().decode(result.toString());
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // With a to target, the decoded bytes are assigned there and the input is returned
        // instead.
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
}
