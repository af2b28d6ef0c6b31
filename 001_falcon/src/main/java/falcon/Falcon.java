/*
 * Loads and runs scripts. A system scope is built or supplied, and each named package is set up by
 * executing its registory.xml and then its bootstrap.xml. Loading goes through MappingLoader while
 * a fresh Context is pushed on ContextUtil's stack and this instance is bound to the thread
 * through FalconUtil; every push is popped in a finally block. Executing wraps an application
 * scope in global and local scopes, takes a root or evaluates a path, and dispatches to
 * TagBase.executeTag or Executable.execute. Each execute overload, directly or through another,
 * ends by cancelling the shared static Timer and stopping FalconThread's pool.
 */
package falcon;

import falcon.loader.Location;
import falcon.loader.MappingLoader;
import falcon.path.Path;
import falcon.path.Script;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Falcon {
	/**
	 * デフォルトコンストラクタ。初期スコープを設定する。
	 * @throws ExecuteException
	 */
	public Falcon() throws ExecuteException {
		// LogUtil holds the log instance in a static field, so constructing any Falcon replaces
		// the logger, and any conditions set through setLog, for every thread.
		LogUtil.setLogInstance(new FalconLog());
		initialize();
	}

	/**
	 * システムスコープを指定インスタンスを生成する。
	 * @param system システムスコープ
	 */
	public Falcon(Scope system) throws ExecuteException {
		LogUtil.setLogInstance(new FalconLog());
		// initialize is not called here, so the given scope is used as it is and no falcon package
		// is bootstrapped.
		_system = system;
	}

	/**
	 * 初期スコープを設定した後、Falcon並びに利用者拡張の文法をマッパーに登録する。
	 * @throws ExecuteException
	 */
	public void initialize() throws ExecuteException {
		/* 初期スコープ構築 */
		InitialScopeBuilder isBuilder = new InitialScopeBuilder();
		// The system scope must exist before bootstrap, because the contexts built while executing
		// the package files sit on _system.
		_system = isBuilder.build();
		bootstrap("falcon");
	}

	/**
	 * システムスコープを指定APIパッケージを読み込む
	 * @throws ExecuteException
	 */
	public void bootstrap(String packageName) throws ExecuteException {
		Location location;
		location = new Location(packageName,"registory.xml");
		// The registory file is executed before the bootstrap file of the same package.
		execute(location);
		location = new Location(packageName,"bootstrap.xml");
		execute(location);
	}

	/**
	 * 指定ファイルを読み込む
	 * @param file 読み込みファイル
	 * @throws ExecuteException
	 */
	public Object load(String file) throws ExecuteException {
		return load(new Location(file));
	}

	/**
	 * 指定ファイルを読み込む
	 * @param location 読み込みファイル
	 * @throws ExecuteException
	 */
	public Object load(Location location) throws ExecuteException {
		// This context sits directly on the system scope, with no application, global or local
		// layer. FalconUtil is set first so code run during loading can reach this instance.
		Context context = new Context(_system);
		try {
			FalconUtil.set(this);
			ContextUtil.push(context);
			return load(location, context);
		} finally {
			// Popping in finally keeps ContextUtil's stack balanced when loading throws. The
			// FalconUtil binding is left in place.
			ContextUtil.pop();
		}
	}

	/**
	 * 指定ファイルを読み込む
	 * @param is 読み込みストリーム
	 * @throws ExecuteException
	 */
	public Object load(InputStream is) throws ExecuteException {
		return load(is, true);
	}

	/**
	 * 指定ファイルを読み込む
	 * @param is 読み込みストリーム
	 * @param validate バリデーション処理実行フラグ
	 * @throws ExecuteException
	 */
	public Object load(InputStream is, boolean validate) throws ExecuteException {
		Context context = new Context(_system);
		try {
			FalconUtil.set(this);
			ContextUtil.push(context);
			return load(is, context, validate);
		} finally {
			ContextUtil.pop();
		}
	}

	/**
	 * 指定ファイルを読み込む
	 * @param location 読み込みファイル
	 * @param context 実行コンテキスト
	 * @throws ExecuteException
	 */
	public Object load(Location location, Context context) throws ExecuteException {
		MappingLoader loader = new MappingLoader();
		// Location-based loads always request validation; only the stream overloads let the caller
		// turn it off.
		return loader.load(location, true);
	}

	/**
	 * 指定ファイルを読み込む
	 * @param is 読み込みストリーム
	 * @param context 実行コンテキスト
	 * @param validate バリデーション処理実行フラグ
	 * @throws ExecuteException
	 */
	public Object load(InputStream is, Context context, boolean validate) throws ExecuteException {
		MappingLoader loader = new MappingLoader();
		return loader.load(is, validate);
	}

	/**
	 * 指定スクリプトを実行する
	 * @param location スクリプトファイル
	 * @throws ExecuteException
	 */
	public Object execute(Location location) throws ExecuteException {
		// The declared type of root is Object, so the call below resolves to execute(Object in).
		// The loaded root is passed as input, and the script that runs is the application root
		// found through the context pushed here.
		Object root = load(location);
		Context context = context(root);
		try {
			FalconUtil.set(this);
			ContextUtil.push(context);
			return execute(root);
		} finally {
			ContextUtil.pop();
		}
	}

	/**
	 * 指定スクリプトを指定入力で実行する
	 * @param in 実行パラメータ
	 * @param application アプリケーションルートスコープ
	 * @param path 実行式
	 * @return 実行結果
	 * @throws ExecuteException
	 */
	public Object execute(Object in, Scope application, String path) throws ExecuteException {
		// The path is evaluated with null input, and the actual input goes only to the resolved
		// script.
		Context context = context(application);
		try {
			FalconUtil.set(this);
			ContextUtil.push(context);

			/* 実行式評価 */
			Object exec = Script.evaluate(path, null);
			// TagBase is checked before Executable. Any other result, including null, raises error
			// 1007.
			if (exec instanceof TagBase) {
				return ((TagBase)exec).executeTag(in);
			} else if (exec instanceof Executable) {
				return ((Executable)exec).execute(in);
			} else {
				throw new ExecuteException(path, 1007);
			}
		} finally {
			ContextUtil.pop();
			// Cleanup runs even on failure, so timers and pooled threads started by the script do
			// not outlive this call.
			clearTimer();
			FalconThread.stopThreadPool();
		}
	}

	/**
	 * 指定スクリプトを指定入力の下で実行する
	 * @param in 実行パラメータ
	 * @param path 実行式
	 * @return 実行結果
	 * @throws ExecuteException
	 */
	public Object execute(Object in, String path) throws ExecuteException {
		// No context is pushed, so the caller must already have one on ContextUtil's stack. An
		// unresolvable path raises error 1008 here, not 1007.
		try {
			FalconUtil.set(this);
			/* 実行式評価 */
			Object exec = Script.evaluate(path, null);
			if (exec instanceof TagBase) {
				return ((TagBase)exec).executeTag(in);
			} else if (exec instanceof Executable) {
				return ((Executable)exec).execute(in);
			} else {
				throw new ExecuteException(path, 1008);
			}
		} finally {
			clearTimer();
			FalconThread.stopThreadPool();
		}
	}

	/**
	 * 指定アプリケーションスクリプトを指定入力の下で実行する
	 * @param in 実行パラメータ
	 * @param application アプリケーションスコープ
	 * @return 実行結果
	 * @throws ExecuteException
	 */
	public Object execute(Object in, Scope application) throws ExecuteException {
		Context context = context(application);
		try {
			FalconUtil.set(this);
			ContextUtil.push(context);
			// execute(in) reads the application root through the context pushed just above.
			return execute(in);
		} finally {
			ContextUtil.pop();
		}
	}

	/**
	 * 指定スクリプトを指定入力で実行する
	 * @param root 実行ルート
	 * @param in 実行パラメータ
	 * @return 実行結果
	 * @throws ExecuteException
	 */
	public Object execute(Object root, Object in) throws ExecuteException {
		try {
			if (root instanceof TagBase) {
				return ((TagBase)root).executeTag(in);
			} else if (root instanceof Executable) {
				return ((Executable)root).execute(in);
			} else {
				throw new ExecuteException(root, 1007);
			}
		} finally {
			clearTimer();
			FalconThread.stopThreadPool();
		}
	}

	/**
	 * 指定スクリプトを指定入力で実行する
	 * @param in 実行パラメータ
	 * @return 実行結果
	 * @throws ExecuteException
	 */
	public Object execute(Object in) throws ExecuteException {
		// The application root comes from whichever context is on top of ContextUtil's stack, so
		// some caller must have pushed one.
		Object root = ContextUtil.get().getRoot("application");
		return execute(root, in);
	}

	/**
	 * コンテキストを生成する
	 * @param root ルート文章
	 * @throws ExecuteException
	 */
	public Context context(Object root) throws ExecuteException {
		// A null or non-Executable root yields a null context, and no application scope is built,
		// so its compile script is not run.
		if (root == null || (root instanceof Executable) == false) {
			return null;
		}
		return context(application(root));
	}

	/**
	 * コンテキストを生成する
	 * @param application アプリケーションスコープオブジェクト
	 */
	public Context context(Scope application) {
		// The scope chain is local, then global, then application. The script path is bound to the
		// application scope so that paths evaluated in this context resolve against it.
		Scope global = new Scope("global", "global", application);
		Scope local = new Scope("local", "local", global);
		Context context = new Context(local);
		Path path = new Path();
		path.setScope(application);
		context.setScriptPath(path);
		return context;
	}

	/**
	 * 初期コンテキストを生成する
	 */
	public Context context() {
		// Same local and global layering, but directly over the system scope and with no script
		// path.
		Scope global = new Scope("global", "global", _system);
		Scope local = new Scope("local", "local", global);
		Context context = new Context(local);
		return context;
	}
	/**
	 * 指定IDを持つスクリプトが存在する場合、実行する
	 * @param application アプリケーションドキュメント
	 * @param path スクリプトID
	 * @return 実行結果
	 * @throws ExecuteException
	 */
	public Object executeIfExist(Object in, Scope application, String path) throws ExecuteException {
		// Unlike execute, the input is given to Script.evaluate while the script itself runs with
		// null. A path that resolves to neither type returns null, and the timer and thread pool
		// are left running.
		Context context = context(application);
		try {
			ContextUtil.push(context);
			FalconUtil.set(this);
			/* 実行式評価 */
			Object exec = Script.evaluate(path, in);
			if (exec instanceof TagBase) {
				return ((TagBase)exec).executeTag(null);
			} else if (exec instanceof Executable) {
				return ((Executable)exec).execute(null);
			} else {
				return null;
			}
		} finally {
			ContextUtil.pop();
		}
	}
	/**
	 * コンテキストを設定せずにスコープオブジェクトを生成する
	 * @param root ルート文章
	 * @throws ExecuteException
	 */
	public Scope application(Object root) throws ExecuteException {
		// The application scope's parent is the system scope. The root is set before the compile
		// step, and a document without application:/compile just gets an uncompiled scope.
		Scope application = new Scope("application", "application", _system);
		application.setRoot(root);
		executeIfExist(null, application, "application:/compile");
		return application;
	}

	/**
	 * アプリケーション初期化処理を実行する。
	 * @param application アプリケーションコンテキスト
	 */
	public Object initApplication(Scope application) throws ExecuteException {
		// This is a separate step from application(); main and testExecute call it after building
		// the scope and before executing.
		return executeIfExist(null, application, "application:/initialize");
	}

	/**
	 * アプリケーションスコープを指定ファイルから生成する。
	 * @param location 読み込むスクリプト
	 * @throws ExecuteException
	 */
	public Scope application(Location location) throws ExecuteException {
		return application(load(location));
	}

	/**
	 * アプリケーションスコープを指定ファイルから生成する。
	 * @param file 読み込むスクリプト
	 * @throws ExecuteException
	 */
	public Scope application(String file) throws ExecuteException {
		return application(load(file));
	}

	/**
	 * システムスコープを返す
	 */
	public Scope getSystemScope() {
		return _system;
	}

	/**
	 * システムスコープを設定する
	 */
	public void setSystemScope(Scope system) {
		_system = system;
	}

	/**
	 * スクリプトをテストする
	 * @param location テストするスクリプト
	 * @exception ExecuteException
	 */
	public static Object testExecute(Location location) throws ExecuteException {
		// The cast selects the array overload, since a bare null would be ambiguous between String
		// and String[].
		return testExecute(location, (String[])null);
	}

	/**
	 * スクリプトをテストする
	 * @param location テストするスクリプト
	 * @param packageList 追加API
	 * @exception ExecuteException
	 */
	public static Object testExecute(Location location, String packageList) throws ExecuteException {
		return testExecute(location, new String[]{packageList});
	}

	/**
	 * スクリプトをテストする
	 * @param location テストするスクリプト
	 * @param packageList 追加APIリスト
	 * @exception ExecuteException
	 */
	public static Object testExecute(Location location, String[] packageList) throws ExecuteException {
		LogUtil.log("=================================","SYSTEM","DEBUG");
		LogUtil.log("execute : " +location,"SYSTEM","DEBUG");
		// The init time covers constructing Falcon, which builds the system scope and bootstraps
		// falcon, plus any extra packages.
		long curTime = System.currentTimeMillis();
		Falcon falcon = new Falcon();
		if (packageList != null) {
			for (int i = 0; i < packageList.length; i++) {
				falcon.bootstrap(packageList[i]);
			}
		}
		long initializeTime = System.currentTimeMillis() - curTime;
		return testExecute(falcon, location, initializeTime);
	}

	/**
	 * スクリプトをテストする
	 * @param falcon Falconインスタンス
	 * @param location テストするスクリプト
	 * @param initializeTime 初期化時間
	 * @exception ExecuteException
	 */
	public static Object testExecute(Falcon falcon, Location location, long initializeTime) throws ExecuteException {
		long curTime = System.currentTimeMillis();
		Scope application = falcon.application(location);
		falcon.initApplication(application);
		// The load time covers loading, compiling and initializing the application.
		long loadTime = System.currentTimeMillis() - curTime;
		curTime = System.currentTimeMillis();
		LogUtil.log("**********************","SYSTEM","DEBUG");
		Object out = falcon.execute(null, application);
		LogUtil.log("**********************","SYSTEM","DEBUG");
		long execTime = System.currentTimeMillis() - curTime;
		LogUtil.log("init : " + initializeTime + " ms","SYSTEM","DEBUG");
		LogUtil.log("load : " + loadTime + " ms","SYSTEM","DEBUG");
		LogUtil.log("exec : " + execTime + " ms","SYSTEM","DEBUG");
		return out;
	}

	/**
	 * ユーティリティプログラム
	 * @param args コマンドライン引数
	 */
	public static void main(String[] args) {
		/*
		 * options
		 */
		Option help = new Option("h", "help", false, "print this message");
		Option verbose = new Option("v", "verbose", false, "be extra verbose");
		Option debug = new Option("d", "debug", false, "print debugging information");
		// OptionBuilder keeps its settings in static state until create builds the option and
		// resets it.
		OptionBuilder.withArgName("p");
		OptionBuilder.withLongOpt("package");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("additional falcon pacakge");
		Option packageFile = OptionBuilder.create("p");
		Options options = new Options();
		options.addOption(help);
		options.addOption(verbose);
		options.addOption(debug);
		options.addOption(packageFile);
		/*
		 * parse
		 */
		CommandLineParser parser = new GnuParser();
		CommandLine line = null;
		try {
			// usage ends the process with System.exit, so after a parse error or -h the code below
			// never sees a null line.
			line = parser.parse(options, args);
			if (line.hasOption("h")) {
				usage(options);
			}
		} catch (ParseException exp) {
			usage(options);
		}
		// At least one positional argument is required; the first names the script file.
		if (line.getArgList().size() == 0) {
			System.out.println("script file must specified.");
			usage(options);
		}
		/*
		 * start falcon
		 */
		try {
			// The debug flag is static on TagBase and is set before any script is loaded.
			TagBase.setDebug(line.hasOption("d"));
			Falcon falcon = new Falcon();
			if (line.hasOption("p")) {
				String[] packages = line.getOptionValues("p");
				for (int i = 0; i < packages.length; i++) {
					falcon.bootstrap(packages[i]);
				}
			}
			System.out.println(System.getProperty("user.dir"));
			Scope application = falcon.application(line.getArgList().get(0).toString());
			falcon.initApplication(application);
			// The remaining positional arguments become the input list. For example, "falcon
			// app.xml a b" runs app.xml with the input [a, b].
			List arg = new ArrayList();
			Iterator iterator = line.getArgList().iterator();
			/* 先頭はスクリプトファイルのため読み飛ばす */
			iterator.next();
			while (iterator.hasNext()) {
				Object type = (Object) iterator.next();
				arg.add(type);
			}
			falcon.execute(arg, application);
		} catch (ExecuteException e) {
			// Only ExecuteException is caught and printed; any other exception propagates out of
			// main.
			e.printStackTrace();
		}
	}

	/**
	 * Prints help and always exits with status 0, including after a parse error or a missing
	 * script file.
	 */
	static void usage(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		formatter.printHelp("falcon [OPTIN]... [FILE]", options);
		System.exit(0);
	}

	/**
	 * タイマーを返す。
	 */
	public static Timer getTimer() {
		// The timer is created lazily under _timerLock, so concurrent callers share one Timer
		// until clearTimer discards it.
		synchronized (_timerLock) {
			if (_timer == null) {
				_timer = new Timer();
			}
		}
		return _timer;
	}

	/*
	 * タイマーをクリアする
	 */
	public static void clearTimer() {
		synchronized (_timerLock) {
			if (_timer != null) {
				// cancel drops every scheduled task. The next getTimer call creates a new Timer.
				_timer.cancel();
				_timer = null;
			}
		}
	}

	/**
	 * システムタイマー
	 */
	private static Timer _timer = null;
	/**
	 * This zero-length array serves only as the monitor for timer creation and clearing.
	 */
	private static byte[] _timerLock = new byte[0];

	public Location getBase() {
		return _base;
	}

	public void setBase(Location base) {
		_base = base;
	}
	private Location _base;
	/**
	 * Parent of every application scope, and of the contexts used for loading and bootstrapping.
	 */
	private Scope _system;
}
