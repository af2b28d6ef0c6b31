package falcon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runs a test script as Falcon.main joins the program: new Falcon, the -p packages,
 * application, initApplication, then execute with the argument list. What the script prints on
 * System.out is kept for out().
 */
public class ScriptRun {

    private final Falcon _falcon;
    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();

    public ScriptRun(String... packages) throws ExecuteException {
        _falcon = new Falcon();
        for (String name : packages) {
            _falcon.bootstrap(name);
        }
    }

    /** The path of a class path resource, as the command line names a script file. */
    public static String file(String resource) throws Exception {
        return new File(ScriptRun.class.getResource(resource).toURI()).getPath();
    }

    /** Runs the script at the class path resource with the arguments and returns its result. */
    public Object run(String resource, Object... args) throws Exception {
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(_out, true, "UTF-8"));
        try {
            Scope application = _falcon.application(file(resource));
            _falcon.initApplication(application);
            return _falcon.execute(new ArrayList(Arrays.asList(args)), application);
        } finally {
            System.setOut(stdout);
        }
    }

    public String out() throws Exception {
        return _out.toString("UTF-8");
    }

    /** What the script printed, without the log's INFO lines. */
    public String printed() throws Exception {
        return out().replaceAll("(?m)^.*\\[INFO\\].*\n", "");
    }
}
