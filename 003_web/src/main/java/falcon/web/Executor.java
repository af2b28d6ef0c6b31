/*
 * Context for running a web application that keeps two stacks. The status stack holds nested
 * Statefull.Status objects, with the top being the current one. The ACL stack makes every push
 * install a clone as the current ACL and every pop restore the one below. Pushes and pops on each
 * stack must pair up for the current values to stay correct.
 */
package falcon.web;

import falcon.Context;
import falcon.ac.Acl;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * <p>
 * Webアプリケーション実行用のコンテキストオブジェクト。
 * </p>
 */
public class Executor extends Context {
    /**
     * コンテキストを生成する。
     *
     * @param parent 親となるコンテキスト
     */
    public Executor(Context parent) {
        super(parent);
    }

    /**
     * コンテキストを生成する。
     *
     * @param parent 親となるコンテキスト
     * @param acl アクセス制御リスト
     */
    public Executor(Context parent, Acl acl) {
        super(parent, acl);
    }

    // ステータスを保管するためのコンテナ
    private Stack _statusStack = new Stack();

    /**
     * 現在のステータスを取得する。
     *
     * @return ステータス
     */
    public Statefull.Status getStatus() {
        // An empty stack gives null instead of an exception.
        try {
            return (Statefull.Status)_statusStack.peek();
        } catch (EmptyStackException e) {
            return null;
        }
    }

    /**
     * 親となるステータスを取得する。
     *
     * @return ステータス
     */
    public Statefull.Status getParentStatus() {
        try {
            // Reads the second entry from the top. With fewer than two entries the index is
            // negative or out of range, and the resulting exception gives null.
            return (Statefull.Status)_statusStack.get(_statusStack.size() - 2);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * ステータスをスタックに積む。
     *
     * @param status ステータス
     */
    public void pushStatus(Statefull.Status status) {
        _statusStack.push(status);
    }

    /**
     * 現在のステータスをスタックから取り出す。
     *
     * @return ステータス
     */
    public Statefull.Status popStatus() {
        // Throws EmptyStackException when nothing is pushed.
        return (Statefull.Status)_statusStack.pop();
    }

    /**
     * ステータススタックを取得する。
     *
     * @return ステータススタック
     */
    public Stack getStatusStack() {
        // Returns the live stack, not a copy, so changes through it affect getStatus.
        return _statusStack;
    }

    // 権限スコープ継承用コンテナ
    private Stack _aclStack = new Stack();

    /**
     * 権限スコープを一段深めます。
     *
     * @param acl Acl
     */
    public void pushAcl(Acl acl) {
        // A given ACL is cloned. With null, the current ACL is cloned instead. With no current
        // ACL, null is pushed so the depth still matches a later popAcl.
        if (acl != null) {
            // コピーを生成
            Acl cur = (Acl)acl.clone();
            _aclStack.push(cur);
            setAcl(cur);
        }
        else {
            if (getAcl() != null) {
                // コピーを生成
                Acl cur = (Acl)getAcl().clone();
                _aclStack.push(cur);
                setAcl(cur);
            }
            else {
                _aclStack.push(null);
            }
        }
    }

    /**
     * 権限スコープを一段浅めます。
     */
    public void popAcl() {
        // After the top is removed, the entry below becomes current, or null if none remains.
        // Popping an empty stack also clears the ACL.
        if (_aclStack.size() > 0) {
            Acl acl = (Acl)_aclStack.pop();

            Acl cur = null;
            try {
                cur = (Acl)_aclStack.peek();
            } catch (EmptyStackException e) {
            }

            if (cur != null) {
                setAcl(cur);
            }
            else {
                setAcl(null);
            }
        }
        else {
            setAcl(null);
        }
    }
}
