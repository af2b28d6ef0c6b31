package falcon.ac;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/**
 * ロールの作成を行うためのタグ.
 * 
 * このタグでは、ロールの名前と特権名を引数に作成を行う.
 * 
 */
public class CreateRole extends TagBase {
    private String _name;
    private Privileges _privileges;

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
     * @throws ExecuteException
     *             変換できなかった場合.
     */
    public static CreateRole factory(String tag, Map atts, List innerTag)
            throws ExecuteException {
        CreateRole createRole = new CreateRole();
        // Attributes are read once, at factory time. The privileges are null when the "privilege"
        // attribute is absent.
        createRole.setName(AttributeUtil.toString(atts, "name"));
        createRole.setPrivileges(AccessControlUtil.toPrivileges(AttributeUtil
                .toString(atts, "privilege")));
        return createRole;
    }

    public Object execute(Object in) throws ExecuteException {
        // Each run appends a new Role, so running twice adds two roles with the same name, and
        // getRole finds the first. The input is returned unchanged.
        AccessControlUtil.addRole(new Role(_name, _privileges));
        return in;
    }

    /**
     * <code>_name</code> の設定値を返す.
     * 
     * @return <code>_name</code> の設定値
     */
    public String getName() {
        return _name;
    }

    /**
     * <code>_name</code> へ設定値を格納する.
     * 
     * @param name
     *            <code>_name</code> へ設定する値。
     */
    public void setName(String name) {
        _name = name;
    }

    /**
     * <code>_privileges</code> の設定値を返す.
     * 
     * @return <code>_privileges</code> の設定値
     */
    public Privileges getPrivileges() {
        return _privileges;
    }

    /**
     * <code>_privileges</code> へ設定値を格納する.
     * 
     * @param privileges
     *            <code>_privileges</code> へ設定する値。
     */
    public void setPrivileges(Privileges privileges) {
        _privileges = privileges;
    }

}
