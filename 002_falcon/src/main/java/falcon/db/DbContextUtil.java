/*
 * Keeps one DbContext per connection name for each thread and creates it on first use. get() looks
 * up the default connection name in the Db configuration and passes it to get(name). get(name)
 * first checks the calling thread's own map. On a miss it fetches that connection from Db,
 * initializes it, wraps it in a new DbContext and stores it under the connection's name, so later
 * calls on the same thread reuse it.
 */
package falcon.db;

import java.util.HashMap;

/**
 * スレッド単位でのDbContextを保持するクラス
 */
public class DbContextUtil {
    /**
     *  スレッド単位でのDbContextを保持するクラス
     */
    private static class ThreadLocalDbContext extends ThreadLocal {
        /**
         * Each thread gets its own empty map the first time it calls localDbContext.get().
         */
        public Object initialValue() {
            return new DbContextMap();
        }
        
        /**
         * コネクション名毎のDbContext保持
         */
        private class DbContextMap {
            public DbContextMap() {
            }
            
            public DbContext get(String connection) {
                return (DbContext)_map.get(connection);
            }
            
            public void put(String connection, DbContext executor) {
                _map.put(connection, executor);
            }
            
            private final HashMap _map = new HashMap();
        }
    }
    
    private static ThreadLocalDbContext localDbContext = new ThreadLocalDbContext();
    
    /**
     * 現在スレッドのデフォルトの接続コンテキストを取得する。
     * 
     * @return
     * @throws DbException
     */
    public static DbContext get() 
        throws DbException 
    {
        Db db = DbUtil.getDb();
        return get(db.getConnectionName());
    }
    
    /**
     * 接続コンテキストを取り出す。
     * 
     * @param name 接続コンテキスト名
     * @return
     * @throws DbException
     */
    public static DbContext get(String name) 
        throws DbException 
    {
        // Only contexts created earlier on the calling thread are visible here; other threads
        // never share them.
        DbContext context = ((ThreadLocalDbContext.DbContextMap)localDbContext.get()).get(name);
        if (context == null) {
            Db db = DbUtil.getDb();
            DbConnection connection = db.getConnection(name);
            if (connection == null) {
                // An unknown connection name fails with cause 6006 before any context is created.
                throw new DbException(null, 6006);
            }
            // The connection is initialized once, when its context is first made; a cached context
            // skips this step.
            connection.initialize();
            context = new DbContext(connection);
            ((ThreadLocalDbContext.DbContextMap)localDbContext.get()).put(connection.getName(), context);
        }
        return context;
    }
}
