package falcon.statement;

import falcon.Attribute;
import falcon.CastUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

/**
 * long値型 
 * <code>
 * @param value long値(任意)
 * @param expression 変換対象(任意)
 * </code>
 *
 */
public class LongValue extends TagBase implements Executable {

    /** long値 */
    private Long _value;
    /** 評価対象 */
    private Attribute _expression;


    /**
     * [long]文の実行
     * 
     * @return long値
     */
    public Object execute(Object in) throws ExecuteException {
        // A fixed value takes precedence over both the expression and the input. It is returned
        // as-is, without conversion.
        if (_value != null) {
            return _value;
        } 
        
        if (_expression != null) {
            Object obj = _expression.execute(in);
            return CastUtil.Long(obj);
        }

        // With neither value nor expression set, the input itself is converted.
        return CastUtil.Long(in);
    }
    
    /**
     * @return long値を返す
     */
    public Long getValue() {
        return _value;
    }
    /**
     * @param value long値
     */
    public void setValue(Long value) {
        _value = value;
    }


    /**
     * 評価対象を取得する
     * @return
     */
    public Attribute getExpression() {
        return _expression;
    }


    /**
     * 評価対象を設定する
     * @param attribute
     */
    public void setExpression(Attribute attribute) {
        _expression = attribute;
    }
}
