package falcon.ac;

import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/**
 * 認証リストを得るためのタグ.
 * 
 */
public class GetAcl extends TagBase {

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
     * @throws ExecuteException
     *             変換できなかった場合
     */
    public static GetAcl factory(String tag, Map atts, List innerTag)
            throws ExecuteException {
        // Attributes and inner tags are ignored.
        GetAcl getAcl = new GetAcl();
        return getAcl;
    }

    public Object execute(Object in) throws ExecuteException {
        // Returns the current context's Acl and ignores the input. It may be null when none has
        // been set.
        return AccessControlUtil.getAcl();
    }

}
