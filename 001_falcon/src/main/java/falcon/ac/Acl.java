/*
 * Tracks the roles and privileges held in a context as reference counts. A privilege granted
 * through several roles, or directly, stays held until every grant has been matched by a deny.
 * Names map to positive Integer counts, and a name is present only while its count is above zero.
 */
package falcon.ac;

import falcon.ExecuteException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * ロールの管理を行うための実行時コンテキストを保持するクラス .
 */
public class Acl {
    /**
     * Acl オブジェクトを生成する.
     */
    public Acl() {
    }

    /**
     * 既存の Acl の内容を複写して Acl オブジェクトを生成する.
     */
    public Acl(Acl acl) {
        // Copies the maps entry by entry. The Integer counts are immutable and inc always stores
        // new ones, so later grants or denies on either copy do not affect the other.
        _role.putAll(acl._role);
        _privileges.putAll(acl._privileges);
    }

    /**
     * Acl オブジェクトを複製する.
     */
    public Object clone() {
        Acl acl = new Acl();
        acl._role.putAll(_role);
        acl._privileges.putAll(_privileges);
        return acl;
    }

    private Map _privileges = new HashMap();

    private Map _role = new HashMap();

    /**
     * Adds inc to a name's count. An absent name is added only for a positive inc, and a count
     * that reaches zero or less removes the name. For example, granting two roles that both
     * contain privilege read gives it count 2; denying one leaves 1, so hasPrivilege still returns
     * true.
     */
    private void inc(Map map, String name, int inc) {
        Integer c = (Integer) map.get(name);
        if (c == null) {
            if (inc > 0) {
                map.put(name, new Integer(inc));
            }
        } else {
            int cnt = c.intValue() + inc;
            if (cnt > 0) {
                map.put(name, new Integer(cnt));
            } else {
                map.remove(name);
            }
        }
    }

    /**
     * The set's elements must be Privilege objects; each one's name is changed by the same amount.
     */
    private void inc(Map map, Set set, int cnt) {
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            Privilege s = (Privilege) iterator.next();
            inc(map, s.getName(), cnt);
        }
    }

    /**
     * ロールを獲得する .
     * 
     * @param role
     *            ロール
     * @throws ExecuteException
     */
    public void grantRole(Role role) throws ExecuteException {
        if (role != null) {
            // A role changes both its own count and the count of each privilege it contains.
            inc(_role, role.getName(), 1);
            inc(_privileges, role, 1);
        }
    }

    /**
     * ロールをはく奪する .
     * 
     * @param role
     *            ロール
     * @throws ExecuteException
     */
    public void denyRole(Role role) throws ExecuteException {
        if (role != null) {
            inc(_role, role.getName(), -1);
            inc(_privileges, role, -1);
        }
    }

    /**
     * role を持っているかを調べる.
     * 
     * @param name
     *            role 属性文字列
     * @return role を持っているか
     */
    public boolean hasRole(String name) {
        return _role.containsKey(name);
    }

    /**
     * 特権を獲得する.
     * 
     * @param privileges
     *            特権
     */
    public void grantPrivileges(Privileges privileges) {
        if (privileges != null) {
            inc(_privileges, privileges, 1);
        }
    }

    /**
     * 特権をはく奪する.
     * 
     * @param privileges
     *            特権
     */
    public void denyPrivileges(Privileges privileges) {
        if (privileges != null) {
            inc(_privileges, privileges, -1);
        }
    }

    /**
     * 特権を持っているかを調べる.
     * 
     * @param name
     *            特権名
     * @return 特権を持っているか
     */
    public boolean hasPrivilege(String name) {
        return _privileges.containsKey(name);
    }

    /**
     * 文字列に変換する .
     */
    public String toString() {
        return "role:" + _role + " privileges:" + _privileges;
    }

    /**
     * Acl をリセットする.
     */
    public void clear() {
        _privileges.clear();
        _role.clear();
    }

}
