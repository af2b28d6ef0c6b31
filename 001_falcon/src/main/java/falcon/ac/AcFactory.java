package falcon.ac;

import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

/**
 * 認証タグ処理のためのファクトリークラス .
 */
public class AcFactory {
    /**
     * CreateRole タグの生成を行う .
     * 
     * @param tag
     *            タグ
     * @param atts
     *            タグ属性値
     * @param innerTag
     *            内部タグリスト
     * @return CreateRole タグ
     */
    public CreateRole createCreateRole(String tag, Map atts, List innerTag)
            throws ExecuteException {
        // Each factory method passes the tag name, attributes and inner tags unchanged to the tag
        // class's static factory.
        return CreateRole.factory(tag, atts, innerTag);
    }

    /**
     * Grant タグの生成を行う .
     * 
     * @param tag
     *            タグ
     * @param atts
     *            タグ属性値
     * @param innerTag
     *            内部タグリスト
     * @return Grant タグ
     */
    public Grant createGrant(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return Grant.factory(tag, atts, innerTag);
    }

    /**
     * If タグの生成を行う .
     * 
     * @param tag
     *            タグ
     * @param atts
     *            タグ属性値
     * @param innerTag
     *            内部タグリスト
     * @return If タグ
     */
    public falcon.ac.If createIf(String tag, Map atts, List innerTag)
            throws ExecuteException {
        // Uses the qualified name falcon.ac.If.
        return falcon.ac.If.factory(tag, atts, innerTag);
    }

    /**
     * GetAcl タグの生成を行う .
     * 
     * @param tag
     *            タグ
     * @param atts
     *            タグ属性値
     * @param innerTag
     *            内部タグリスト
     * @return GetAcl タグ
     */
    public GetAcl createAcl(String tag, Map atts, List innerTag)
            throws ExecuteException {
        // Builds the GetAcl tag.
        return GetAcl.factory(tag, atts, innerTag);
    }

    public SetAcl createSetAcl(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return SetAcl.factory(tag, atts, innerTag);
    }
}
