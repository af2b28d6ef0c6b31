/*
 * Drives thread, lock, timer, job and signal scripts through ScriptRun. Where threads race, the
 * tests check the order of marker lines rather than exact timing. The first test slices the
 * printed text between markers, and the second repeats a timing script to show that each run
 * schedules its timers again. The last test expects cause 1013 when join gets something other than
 * one thread.
 */
package falcon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** Core threads and timing: thread control, lock, timer, job, sleep, processors and signal. */
public class ThreadsTest {

    @Test(timeout = 60000)
    public void threadsLockSignalAndProcessors() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/threads/threads.xml");
        String out = run.printed();
        assertTrue(out, out.startsWith("thread got arg\nlock after wait\njoined\ntick\n"));
        assertFalse(out, out.contains("lock was free"));
        // The text between the suspended and resuming markers must hold no tick, which shows a
        // suspended thread prints nothing. The next check needs at least one tick after resuming.
        String suspended = out.substring(out.indexOf("suspended"), out.indexOf("resuming"));
        assertFalse(out, suspended.contains("tick"));
        assertTrue(out, out.substring(out.indexOf("resuming"), out.indexOf("stopped")).contains("tick"));
        String end = out.substring(out.indexOf("stopped"));
        // The tail of the output is fixed text. It ends with the processor count the JVM reports,
        // so the expected string is built from the same runtime call.
        assertEquals("stopped\ngot HUP\njoined the self-stopped\n"
                + "pooled one\npooled again one\npooled two\npooled again two\nprocessors " + Runtime.getRuntime().availableProcessors() + "\n", end);
    }

    /** Run twice: the second execute schedules again on the new Timer. Then a job cancelled before it runs. */
    @Test
    public void timersAndJobRunInEachExecute() throws Exception {
        for (int i = 0; i < 2; i++) {
            ScriptRun run = new ScriptRun();
            run.run("/threads/timing.xml");
            String out = run.printed();
            // The pattern allows one or more repeated timer lines, because how many ticks happen
            // before the cancel depends on scheduling.
            assertTrue(out, out.matches("timer once\n(timer\n)+timer cancelled\ntimer once\njob ran\n"));
        }
        ScriptRun run = new ScriptRun();
        run.run("/threads/job-cancel.xml");
        assertEquals("job cancelled\n", run.printed());
    }

    @Test
    public void joinNeedsASingleThread() throws Exception {
        try {
            new ScriptRun().run("/threads/join.xml");
            fail("joined");
        } catch (ExecuteException e) {
            assertEquals(1013, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("join.xml:6:29]join needs a single thread"));
        }
    }
}
