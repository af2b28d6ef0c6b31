package falcon.db;

import falcon.ExecuteException;
import falcon.Falcon;
import falcon.LogUtil;
import falcon.Scope;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * Runs a test script as "falcon -p falcon.db FILE" runs it (new Falcon, bootstrap of falcon.db,
 * application, initApplication, execute) and keeps what it prints on System.out for out(); the
 * log is stopped meanwhile.
 */
public class DbRun {
    private final Falcon _falcon = new Falcon();
    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();

    public DbRun() throws ExecuteException {
        _falcon.bootstrap("falcon.db");
    }

    /** Runs the script at the class path resource and returns its result. */
    public Object run(String resource) throws Exception {
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(_out, true, "UTF-8"));
        LogUtil.stop(true);
        try {
            String path = new File(getClass().getResource(resource).toURI()).getPath();
            Scope application = _falcon.application(path);
            _falcon.initApplication(application);
            return _falcon.execute(new ArrayList(), application);
        } finally {
            LogUtil.stop(false);
            System.setOut(stdout);
        }
    }

    public String out() throws Exception {
        return _out.toString("UTF-8");
    }
}
