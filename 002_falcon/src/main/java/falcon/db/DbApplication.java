/*
 * Loads an application definition and a database definition through a Falcon instance bootstrapped
 * with "falcon.db", then attaches the loaded Db to the application scope as subscope "database".
 * loadApplication must run before execute, because execute uses the _falcon and _application
 * fields that it sets. Both methods push a context for the duration of their work, pop it in
 * finally, and log the elapsed milliseconds.
 */
package falcon.db;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Falcon;
import falcon.LogUtil;
import falcon.Scope;
import falcon.loader.Location;

/**
 * アプリ起動
 */
public class DbApplication {
	private Scope _application;
	private Falcon _falcon;

	/**
	 * ブートストラップ 
	 */
	public void bootstrap() throws ExecuteException {
		_falcon = new Falcon();
		_falcon.bootstrap("falcon.db");
	}

	/**
	 * アプリケーションをロードする 
	 */
	public void loadApplication(Location appLocation, Location databaseLocation)
			throws ExecuteException {
		bootstrap();
		long curTime = System.currentTimeMillis();
		curTime = System.currentTimeMillis();
		Context context = _falcon.context();
		try {
			ContextUtil.push(context);
			//アプリロード
			Object control = _falcon.load(appLocation, context);
			// アプリ作成
			_application = _falcon.application(control);
			//データベースロード
			Object db = _falcon.load(databaseLocation, context);
			// The database definition must produce a Db; anything else raises ExecuteException
			// 1000, after the application scope has already been built.
			if (db instanceof Db) {
				//アプリに組み込み
				_application.setSubscope("database", db);
			} else {
				//エラーとしてみる
				throw new ExecuteException("file is not start with db", 1000);
			}
		} finally {
			ContextUtil.pop();
		}
		long loadTime = System.currentTimeMillis() - curTime;
		LogUtil.log("load : " + loadTime + " ms", "DB", "INFO");
	}

	/**
	 * 実行
	 */
	public void execute() throws ExecuteException {
		long curTime = System.currentTimeMillis();
		Context context = _falcon.context(_application);
		try {
			ContextUtil.push(context);
			_falcon.execute(null);
		} finally {
			ContextUtil.pop();
		}
		long execTime = System.currentTimeMillis() - curTime;
		LogUtil.log("exec : " + execTime + " ms", "DB", "INFO");
	}
}
