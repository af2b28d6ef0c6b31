/*
 * Tests of the command-line start sequence, each run against a fresh Falcon with System.out
 * captured into a buffer. The scripts are class path resources under /start/. The tests cover
 * output and result, the debugger fed from a replaced stdin, the order of the compile and
 * initialize hooks, and load errors that carry file and line positions.
 */
package falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The program's start as Falcon.main joins it: new Falcon (bootstrap of package "falcon"),
 * application, initApplication, then execute with the argument list.
 */
public class FalconStartTest {

    /**
     * Collects everything the scripts print across one test; out() reads it back as UTF-8.
     */
    private final ByteArrayOutputStream _out = new ByteArrayOutputStream();
    private PrintStream _stdout;
    private Falcon _falcon;

    @Before
    public void start() throws Exception {
        _stdout = System.out;
        // Replaced before the Falcon is created, so output from bootstrap is captured as well.
        System.setOut(new PrintStream(_out, true, "UTF-8"));
        _falcon = new Falcon();
    }

    @After
    public void restore() {
        // Restores the real stdout after each test, whether it passed or failed.
        System.setOut(_stdout);
    }

    /**
     * Turns a class path resource into a file system path, the form the command line passes.
     */
    private static String script(String name) throws Exception {
        return new File(FalconStartTest.class.getResource("/start/" + name).toURI()).getPath();
    }

    private String out() throws Exception {
        return _out.toString("UTF-8");
    }

    @Test
    public void argumentsReachTheRootAndOutputComesOut() throws Exception {
        Scope application = _falcon.application(script("hello.xml"));
        _falcon.initApplication(application);
        Object result = _falcon.execute(Arrays.asList("World"), application);
        assertTrue(out(), out().contains("Hello, World!"));
        // The result equals the argument list, so the script hands its input back unchanged.
        assertEquals(Arrays.asList("World"), result);
    }

    /** The -d debugger takes one waiting command line at each tag: here a break without a line, then t. */
    @Test
    public void debuggerTakesEachWaitingCommand() throws Exception {
        InputStream stdin = System.in;
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Stdin is replaced before the run, so the debugger reads these queued lines instead of
        // waiting on the console.
        System.setIn(new ByteArrayInputStream("b hello.xml\nt\n".getBytes("UTF-8")));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        // Debug mode is a static switch on TagBase, so it is turned off in the finally block along
        // with restoring stdin and stderr, which keeps later tests unaffected.
        TagBase.setDebug(true);
        try {
            Scope application = _falcon.application(script("hello.xml"));
            _falcon.initApplication(application);
            _falcon.execute(Arrays.asList("World"), application);
        } finally {
            TagBase.setDebug(false);
            System.setIn(stdin);
            System.setErr(stderr);
        }
        assertTrue(out(), out().contains("Hello, World!"));
        // The debugger's report on stderr names the script and the line where it stopped.
        assertTrue(err.toString("UTF-8"), err.toString("UTF-8").contains("hello.xml:4:"));
    }

    @Test
    public void compileAndInitializeHooksRun() throws Exception {
        Scope application = _falcon.application(script("hooks.xml"));
        // Loading alone runs the compile hook but not the initialize hook.
        assertTrue(out().contains("hook:compile"));
        assertFalse(out().contains("hook:initialize"));
        _falcon.initApplication(application);
        assertTrue(out().contains("hook:initialize"));
        // initApplication runs initialization without running the main pipeline; only execute does
        // that.
        assertFalse(out().contains("ran:main"));
        _falcon.execute(Arrays.asList(), application);
        assertTrue(out().contains("ran:main"));
    }

    @Test
    public void unknownTagInARegisteredNamespaceFails() throws Exception {
        try {
            _falcon.application(script("unknown.xml"));
            fail("loaded");
        } catch (ExecuteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(
                    "[http://www.falcon.example/falcon/statement] don't have tag [nosuch]"));
            // The message also gives the file and line of the unknown tag.
            assertTrue(e.getMessage(), e.getMessage().contains("unknown.xml:4:"));
        }
    }

    @Test
    public void notWellFormedScriptFailsWithTheParsersMessageAndPosition() throws Exception {
        try {
            _falcon.application(script("broken.xml"));
            fail("loaded");
        } catch (ExecuteException e) {
            assertEquals(2006, e.getCauseNo());
            // The message joins file, line and column with the parser's own text about the
            // unclosed element.
            assertTrue(e.getMessage(), e.getMessage().contains("broken.xml:4:3]XML parse error"));
            assertTrue(e.getMessage(), e.getMessage().contains(
                    "must be terminated by the matching end-tag \"</pipeline>\""));
        }
    }
}
