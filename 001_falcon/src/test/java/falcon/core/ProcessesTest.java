/*
 * Tests of scripts that start OS processes and read the environment, plus core exit, which ends
 * the whole JVM. Most run in-process through ScriptRun. The exit test instead launches a child JVM
 * on falcon.Falcon and checks its exit status and captured output.
 */
package falcon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** OS processes and the environment: system, terminate, exitCode, env and core exit. */
public class ProcessesTest {

    @Test
    public void systemTerminateAndEnv() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/processes/system.xml");
        String out = run.printed();
        // The expected text includes this JVM's own PATH, so the script sees the environment it
        // inherits.
        assertEquals("exit code 3\none\ntwo\nstdin closed 4\nterminated 143\nPATH " + System.getenv("PATH")
                + "\nunset true\n", out);
    }

    /** exit ends the JVM, so the script runs in a child JVM through falcon.Falcon.main. */
    @Test
    public void exitSetsTheProcessStatus() throws Exception {
        File out = File.createTempFile("falcon-exit", ".txt");
        try {
            // Uses the same java binary and class path as the test, so the child finds
            // falcon.Falcon and the test resources; stdout and stderr both go to the temporary
            // file.
            Process java = new ProcessBuilder(
                    System.getProperty("java.home") + "/bin/java",
                    "-cp", System.getProperty("java.class.path"), "falcon.Falcon",
                    ScriptRun.file("/processes/exit.xml"), "3")
                    .redirectErrorStream(true).redirectOutput(out).start();
            // The bounded wait keeps a hung child from stalling the build; the child is killed
            // before the test fails.
            if (!java.waitFor(60, TimeUnit.SECONDS)) {
                java.destroyForcibly();
                fail("still running");
            }
            String printed = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
            // The script, run with argument 3, must leave status 7; the captured output serves as
            // the assertion message.
            assertEquals(printed, 7, java.exitValue());
            // The output must end with this line, so nothing printed after the exit.
            assertTrue(printed, printed.endsWith("\nbefore exit\n"));
        } finally {
            out.delete();
        }
    }

    @Test
    public void missingCommandFails() throws Exception {
        try {
            new ScriptRun().run("/processes/missing.xml");
            fail("ran");
        } catch (ExecuteException e) {
            // A command that cannot be launched fails with cause number 0, and the message carries
            // the launch error's text.
            assertEquals(0, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains(
                    "Cannot run program \"falcon-no-such-command\""));
        }
    }
}
