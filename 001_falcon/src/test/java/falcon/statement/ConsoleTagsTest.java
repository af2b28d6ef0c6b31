/*
 * Runs a console script with System.in and System.err replaced, then checks standard output, the
 * captured error text and log lines. The log instance is reset after each test because setLog
 * changes it for the whole process. A second script passes a category that is not a list to setLog
 * and must fail.
 */
package falcon.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.FalconLog;
import falcon.LogUtil;
import falcon.ScriptRun;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/** systemOut, systemErr, systemIn reading standard input, log and setLog. */
public class ConsoleTagsTest {

    @After
    public void defaultLog() {
        // A fresh FalconLog replaces whatever setLog left behind, so log categories and levels set
        // by one test never reach later tests.
        LogUtil.setLogInstance(new FalconLog());
    }

    @Test
    public void consoleAndLogTags() throws Exception {
        InputStream stdin = System.in;
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Standard input is replaced by two lines for the script to read. Standard error goes to
        // an autoflushing stream, so the systemErr text is complete when the test checks it.
        System.setIn(new ByteArrayInputStream("one\ntwo\n".getBytes("UTF-8")));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        ScriptRun run = new ScriptRun();
        try {
            run.run("/console/console.xml");
        } finally {
            System.setIn(stdin);
            System.setErr(stderr);
        }
        String out = run.out();
        // The script reads both input lines, and a read past them adds nothing after then.
        assertTrue(out, out.contains("read one and two, then \nplain message\nfrom a child\n"));
        assertEquals("error one\n", err.toString("UTF-8"));
        assertTrue(out, out.contains("[INFO]SYSTEM: system shown\n"));
        assertTrue(out, out.contains("[INFO]APP: app shown\n"));
        assertTrue(out, out.contains("[INFO]APP: the input\n"));
        // Messages below the levels set by setLog must not appear anywhere in the output.
        assertFalse(out, out.contains("hidden"));
    }

    @Test
    public void setLogCategoryNotAListFails() throws Exception {
        try {
            new ScriptRun().run("/console/not-a-list.xml");
            fail("set");
        } catch (ExecuteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("category and level must be lists"));
        }
    }
}
