/*
 * Runs a control-flow script and checks both its printed text and its return value. The script
 * covers if, switch, while, for, do and each loops, call, block, try with catch and finally,
 * return and exit. A second script calls a pipeline that does not exist and must fail with cause
 * 1007.
 */
package falcon.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** Control flow: if, switch, loops, break, continue, call, block, try, exception, return, exit. */
public class ControlFlowTest {

    @Test
    public void branchesLoopsAndJumps() throws Exception {
        ScriptRun run = new ScriptRun();
        Object result = run.run("/control/control.xml");
        assertEquals("else\ncase value\nthen\ncase match\nelse\ncase find\nelse\nimplicit then\ndefault\n"
                + "while 134 for [1, 4, 9, 16] do [3, 9, 27] each [k1!, k2!]\n"
                + "call found 7 block blk-out\n"
                + "catch 4008 oops\nfinally\n"
                + "1\n2\n", run.printed());
        // The value the run returns comes from the script itself and is separate from its printed
        // output.
        assertEquals("bye", result);
    }

    @Test
    public void callOfAMissingPipelineFails() throws Exception {
        try {
            new ScriptRun().run("/control/nopipeline.xml");
            fail("called");
        } catch (ExecuteException e) {
            // A call to a pipeline that does not exist fails with the same cause, 1007, as a root
            // naming no pipeline. The message gives the file, line and column of the call.
            assertEquals(1007, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("nopipeline.xml:6:41]root is not executable: application:/mian"));
        }
    }
}
