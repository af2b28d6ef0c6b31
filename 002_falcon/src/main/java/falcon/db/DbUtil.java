/*
 * Fetches the default Db configuration, stored as the root of the database subscope of the current
 * context's application scope. A root that is not a Db, an ExecuteException or a
 * NullPointerException along the lookup all become DbException cause 6027.
 */
package falcon.db;

import falcon.ContextUtil;
import falcon.ExecuteException;

/**
 * Dbパッケージに関するユーティリティ操作
 *
 */
public class DbUtil {
    /**
     * データベースのデフォルトの構成情報を取り出す。<br>
     * アプリケーションスコープ上に存在しない場合ランタイムエラーを発生させる。
     * 
     * @return
     * @throws DbException
     */
    public static Db getDb() 
        throws DbException 
    {
        try {
            Object db = ContextUtil.get().getScope("application").getSubscope("database").getRoot();
            if (!(db instanceof Db)) {
                throw new DbException(null, 6027);
            }
            return (Db)db;
        } catch (ExecuteException e) {
            // こんな状態に成ることは考えにくいが、一応
            throw new DbException(null, 6027);
        } catch (NullPointerException e) {
            // こんな状態に成ることは考えにくいが、一応
            throw new DbException(null, 6027);
        }
    }
}
