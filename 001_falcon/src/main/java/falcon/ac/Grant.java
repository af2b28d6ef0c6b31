/*
 * One tag class serves the grant, deny and clear tag names. The tag name stored by the factory
 * decides whether the named role and privileges are added to or removed from the context's Acl.
 */
package falcon.ac;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

/**
 * ロールの割り与えを行うためのタグ.
 * 
 * このタグでは、現在の Acl に対して、 属性で指定されたロールを割り当てる処理を行う.
 * 
 */
public class Grant extends TagBase {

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
     * @throws ExecuteException
     *             変換できなかった場合
     */
    public static Grant factory(String tag, Map atts, List innerTag)
            throws ExecuteException {
        Grant grant = new Grant();
        grant.setRole(AttributeUtil.toString(atts, "role"));
        grant.setPrivileges(AccessControlUtil.toPrivileges(AttributeUtil
                .toString(atts, "privilege")));
        // The tag name is kept because execute branches on it rather than on the class.
        grant.setTag(tag);
        return grant;
    }

    public Object execute(Object in) throws ExecuteException {
        Acl acl = AccessControlUtil.getAcl();
        // clear empties the existing Acl first and then grants, so the result holds only what this
        // tag names.
        if ("clear".equals(_tag)) {
            if (acl != null) {
                acl.clear();
            }
        }
        if (_role != null) {
            Role role = AccessControlUtil.getRole(_role);
            // A role name not found among the created roles is skipped without error. The Acl is
            // created and stored in the context only when there is something to apply.
            if (role != null) {
                if (acl == null) {
                    acl = new Acl();
                    AccessControlUtil.setAcl(acl);
                }
                if ("grant".equals(_tag) || "clear".equals(_tag)) {
                    acl.grantRole(role);
                } else if ("deny".equals(_tag)) {
                    acl.denyRole(role);
                }
            }
        }
        // Privileges are applied independently of the role, so one tag can grant both. For deny,
        // each count drops by one, and a name disappears only when its count reaches zero.
        if (_privileges != null) {
            if (acl == null) {
                acl = new Acl();
                AccessControlUtil.setAcl(acl);
            }
            if ("grant".equals(_tag) || "clear".equals(_tag)) {
                acl.grantPrivileges(_privileges);
            } else if ("deny".equals(_tag)) {
                acl.denyPrivileges(_privileges);
            }
        }
        // The input passes through unchanged; the tag's only effect is on the Acl.
        return in;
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

    /**
     * <code>_role</code> の設定値を返す.
     * 
     * @return <code>_role</code> の設定値
     */
    public String getRole() {
        return _role;
    }

    /**
     * <code>_role</code> へ設定値を格納する.
     * 
     * @param role
     *            <code>_role</code> へ設定する値。
     */
    public void setRole(String role) {
        _role = role;
    }

    private String _role;
    private Privileges _privileges;
    private String _tag;

    /**
     * <code>_tag</code> の設定値を返す.
     * 
     * @return <code>_tag</code> の設定値
     */
    public String getTag() {
        return _tag;
    }

    /**
     * <code>_tag</code> へ設定値を格納する.
     * 
     * @param tag
     *            <code>_tag</code> へ設定する値。
     */
    public void setTag(String tag) {
        _tag = tag;
    }

}
