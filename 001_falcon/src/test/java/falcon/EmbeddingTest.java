/*
 * Tests that drive Falcon from Java as an embedding program would, with System.out redirected to
 * capture what the scripts print. The first test runs one application through several entry points
 * and then checks the printed lines. The second checks that executing a path with no tag behind it
 * fails with cause 1007.
 */
package falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.loader.Location;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Falcon's public calls as a Java caller makes them: application, initApplication, execute with
 * an input, executeIfExist, load of a stream and testExecute.
 */
public class EmbeddingTest {

    @Test
    public void javaCallerRunsApplications() throws Exception {
        String app = ScriptRun.file("/embedding/app.xml");
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream flushes on every write and is UTF-8; the finally block restores the real
        // stdout even when an assertion fails.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            Falcon falcon = new Falcon();
            Scope application = falcon.application(app);
            falcon.initApplication(application);
            assertEquals("main got in", falcon.execute("in", application));
            assertEquals("hello", falcon.executeIfExist(null, application, "application:/greet"));
            // For a path that resolves to nothing, executeIfExist returns null, while execute with
            // such a path throws, as the second test shows.
            assertNull(falcon.executeIfExist(null, application, "application:/nosuch"));
            assertEquals("main got path", falcon.execute("path", application, "application:/main"));

            // An in-memory script whose expression joins "streamed " with the input, so the input
            // "text" gives "streamed text".
            Object root = falcon.load(new ByteArrayInputStream((
                    "<falcon xmlns='http://www.falcon.example/falcon/core'"
                    + " xmlns:s='http://www.falcon.example/falcon/statement'>"
                    + "<s:eval expression=\"?='streamed ' . in:/\"/></falcon>").getBytes("UTF-8")));
            assertEquals("streamed text", falcon.execute("text", falcon.application(root)));

            // No input is supplied here, so the result ends right after "main got ".
            assertEquals("main got ", Falcon.testExecute(new Location(app)));
            assertEquals("<br/>", new Node("br").toString());
        } finally {
            System.setOut(stdout);
        }
        // Log lines tagged INFO or DEBUG are removed, so only what the scripts themselves printed
        // is compared.
        String printed = out.toString("UTF-8").replaceAll("(?m)^.*\\[(INFO|DEBUG)\\].*\n", "");
        assertEquals("initialized\ninitialized\n", printed);
    }

    @Test
    public void pathThatNamesNoTagFails() throws Exception {
        Falcon falcon = new Falcon();
        Scope application = falcon.application(ScriptRun.file("/embedding/app.xml"));
        try {
            falcon.execute("in", application, "application:/nosuch");
            fail("ran");
        } catch (ExecuteException e) {
            assertEquals(1007, e.getCauseNo());
            // The message names the path that failed to resolve.
            assertEquals("root is not executable: application:/nosuch", e.getMessage());
        }
    }
}
