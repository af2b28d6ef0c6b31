package falcon.ac;

import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.FalconUtil;
import falcon.Scope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * アクセスコントロールの処理を行うための共通処理をまとめるクラス .
 */
public class AccessControlUtil {
    /**
     * 文字列を Privileges に変換する .
     * 
     * @param privileges
     *            文字列
     * @return Privileges クラス
     */
    public static Privileges toPrivileges(String privileges) {
        // Null in gives null out, and callers treat null as "not given".
        if (privileges != null) {
            return new Privileges(privileges);
        }
        return null;
    }

    /**
     * 文字列を Permission に変換する .
     * 
     * @param permission
     *            文字列
     * @return Permission クラス
     * @throws ExecuteException
     *             変換できなかった場合
     */
    public static Permission toPermission(String permission)
            throws ExecuteException {
        // Null gives null. Building a Permission may throw for text it cannot convert.
        if (permission != null) {
            return new Permission(permission);
        }
        return null;
    }

    /**
     * Ac オブジェクトを返す .
     * 
     * @return Ac オブジェクト
     * @throws ExecuteException
     */
    public static List getAc() throws ExecuteException {
        // The "ac" subscope of the system scope is created on first use.
        Scope grantScope = FalconUtil.get().getSystemScope().getSubscope("ac");
        if (grantScope == null) {
            grantScope = FalconUtil.get().getSystemScope().createSubscope("ac");
        }
        // Any root that is not a List is discarded and replaced with an empty list.
        if (!(grantScope.getRoot() instanceof List)) {
            grantScope.setRoot(new ArrayList());
        }
        return (List) grantScope.getRoot();
    }

    /**
     * Role を取り出す.
     * 
     * このメソッドでは、属性値文字列から Role オブジェクトを取り出すことができる.
     * 
     * @param name
     *            role 属性文字列
     * @return リストで指定される role
     * @throws ExecuteException
     */
    public static Role getRole(String name) throws ExecuteException {
        // Linear search where the first match wins. Every element must be a Role with a non-null
        // name.
        List list = AccessControlUtil.getAc();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Role role = (Role) iterator.next();
            if (role.getName().equals(name)) {
                return role;
            }
        }
        return null;
    }

    /**
     * Role を追加する.
     * 
     * このメソッドでは、Role オブジェクトを新規に追加する.
     * 
     * @param role
     *            追加する role
     * @throws ExecuteException
     */
    public static void addRole(Role role) throws ExecuteException {
        // Names are not checked for duplicates. With two roles of the same name, getRole returns
        // the one added first.
        AccessControlUtil.getAc().add(role);
    }

    /**
     * ContextUtil.get().getAcl()のエイリアス .
     * 
     * @return Acl オブジェクト
     * @see ContextUtil#get()
     * @see Context#getAcl()
     * @throws ExecuteException
     */
    public static Acl getAcl() throws ExecuteException {
        // May return null when no Acl has been set. Grant creates one as needed.
        return ContextUtil.get().getAcl();
    }

    /**
     * ContextUtil.get().setAcl()のエイリアス .
     * 
     * @see ContextUtil#get()
     * @see Context#setAcl(Acl)
     * @param acl
     * @throws ExecuteException
     */
    public static void setAcl(Acl acl) throws ExecuteException {
        ContextUtil.get().setAcl(acl);
    }
}
