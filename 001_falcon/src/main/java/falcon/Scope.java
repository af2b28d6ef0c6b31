package falcon;

import falcon.statement.Hash;

import java.io.Serializable;
import java.util.HashMap;

/**
 * ネームスコープ処理を行うためのクラス . ネームスコープ処理を行う各クラスの共通的な処理を受け持つ .
 */
public class Scope implements Serializable {
    /**
     * 新规のネーム空间を定义する .
     */
    public Scope() {
        _parent = null;
        _name = null;
        _id = null;
    }

    /**
     * 親の スコープ , なまえ , ID を持つ新规のネーム空间を定义する .
     * 
     * @param name
     *            スコープ名
     * @param id
     *            ID
     * @param parent
     *            親スコープ
     */
    public Scope(String name, String id, Scope parent) {
        _parent = parent;
        _name = name;
        _id = id;
    }

    /**
     * Caches searchName results by name, including null for names not found. A stored null looks
     * the same as a missing entry, so a miss walks the parent chain again on each call.
     */
    private volatile HashMap _cache = new HashMap();
    /**
     * Transient, so a deserialized scope has no parent. searchName and searchID then stop at that
     * scope until setParent is called.
     */
    private transient Scope _parent;
    private Object _root;

    /**
     * スコープ名からスコープを検索する .
     * 
     * @param name
     *            名前空間
     * @return 名前に対するスコープ
     */
    public Scope searchName(String name) {
        // This scope's own name is checked before the cache. A scope with a null name never
        // matches itself.
        if (_name != null && _name.equals(name)) {
            return this;
        }
        Scope scope = (Scope) _cache.get(name);
        if (scope != null) {
            return scope;
        }
        // The parent's answer is cached here even when it is null.
        if (_parent != null) {
            scope = _parent.searchName(name);
            _cache.put(name, scope);
            return scope;
        }
        _cache.put(name, null);
        return null;
    }

    /**
     * ID のスコープを検索する .
     * 
     * @param id
     *            ID
     * @return IDに対するスコープ
     */
    public Scope searchID(String id) {
        // IDs are matched up the parent chain on every call, with no caching.
        if (_id != null && _id.equals(id)) {
            return this;
        }
        if (_parent != null) {
            return _parent.searchID(id);
        }
        return null;
    }

    /**
     * サブスコープから名前空間領域を取り出す .
     * 
     * @param name
     *            名前空間の名前
     * @return 名前空間
     */
    public Scope getSubscope(String name) {
        return (Scope) _subScope.get(name);
    }

    /**
     * サブスコープを作成する .
     * 
     * @param name
     *            サブスコープ名
     * @return サブスコープ
     */
    public Scope createSubscope(String name) {
        // A new subscope gets the same string as name and ID, and no parent. Searches started from
        // it therefore never reach this scope.
        Scope scope = new Scope(name, name, null);
        setSubscope(name, scope);
        return scope;
    }

    /**
     * サブスコープを設定する .
     * 
     * @param name
     *            スコープ名
     * @param scope
     *            サブスコープ
     */
    public void setSubscope(String name, Scope scope) {
        _subScope.put(name, scope);
    }

    /**
     * サブスコープのルートオブジェクトを設定する .
     * 
     * @param name
     *            スコープ名
     * @param root
     *            ルートオブジェクト
     */
    public void setSubscope(String name, Object root) {
        // An existing subscope is reused, and only its root is replaced.
        Scope scope = getSubscope(name);
        if (scope == null) {
            scope = createSubscope(name);
        }
        scope.setRoot(root);
    }

    /**
     * スコープを削除する .
     * 
     * @param name
     *            スコープ名
     * @return 削除されたスコープ
     */
    public Scope removeSubscope(String name) {
        return (Scope) _subScope.remove(name);
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // A null name is appended as the text "null".
        buf.append(_name);
        if (_root != null) {
            buf.append("=> ").append(_root);
        }
        if (_subScope.size() != 0) {
            buf.append("[").append(_subScope.toString()).append("]");
        }
        return buf.toString();
    }

    private Hash _subScope = new Hash();
    private final String _name;
    private final String _id;

    /**
     * スコープのIDを返す .
     * 
     * @return スコープのID
     */
    public String getId() {
        return _id;
    }

    /**
     * スコープ名を返す .
     * 
     * @return スコープ名
     */
    public String getName() {
        return _name;
    }

    /**
     * 親のスコープを返す .
     * 
     * @return スコープの親
     */
    public Scope getParent() {
        return _parent;
    }

    /**
     * 親のスコープを設定する .
     * 
     * @param parent
     *            スコープ
     */
    public void setParent(Scope parent) {
        _parent = parent;
    }

    /**
     * ルートオブジェクトを返す .
     * 
     * @return このスコープのルートオブジェクト
     */
    public Object getRoot() {
        return _root;
    }

    /**
     * ルートオブジェクトを設定する .
     * 
     * @param object
     *            このスコープのルートオブジェクト
     */
    public void setRoot(Object object) {
        _root = object;
    }
}
