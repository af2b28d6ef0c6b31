/*
 * Runs a check script whose failing assert, assertEqual and assertType messages appear in the
 * output while the run goes on without throwing. Profile logs the milliseconds its body took. A
 * second script names an unknown type for assertType and must fail with a class-not-found message.
 */
package falcon.statement;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** assert, assertEqual and assertType passing and failing, and profile. */
public class CheckTagsTest {

    @Test
    public void checksPassOrFailAndProfileLogsTime() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/checks/checks.xml");
        String out = run.out();
        assertTrue(out, out.contains("passed 4\n"));
        assertTrue(out, out.contains("]assertion failed: ?=local:x == 4\n"));
        assertTrue(out, out.contains("]values are not equal: expected:<3> but was:<5>\n"));
        assertTrue(out, out.contains(
                "]value has the wrong type: expected:<java.lang.String> but was:<java.lang.Integer>\n"));
        // The profile log line must come just before the final profiled line, and its time may be
        // any number of milliseconds.
        assertTrue(out, out.matches("(?s).*\\[INFO\\]SYSTEM: work: \\d+ ms\nprofiled\n"));
    }

    @Test
    public void unknownTypeFails() throws Exception {
        try {
            new ScriptRun().run("/checks/unknown-type.xml");
            fail("asserted");
        } catch (ExecuteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("class not found: java.lang.Txt"));
        }
    }
}
