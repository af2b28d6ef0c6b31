/*
 * Runs a CSV script that writes and reads files in a JUnit temporary folder, passing the folder
 * path as the script argument, and checks the printed records. A second script must fail with
 * cause 1001 because its tab count attribute is not an integer.
 */
package falcon.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** readCsv, readTab and encodeCsv|decodeCsv on files a script writes in a temporary folder. */
public class CsvScriptTest {

    /**
     * TemporaryFolder creates a fresh directory before each test and deletes it afterwards, so
     * runs never see each other's files.
     */
    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void csvAndTsvRecordsRoundTrip() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/csv/csv.xml", _dir.getRoot().getPath());
        String out = run.out();
        // Records must keep a quote character and an embedded line break inside a single field, as
        // the third record shows.
        assertTrue(out, out.contains("csv 2 [name, note]\ncsv 2 [apple, red, sweet]\n"
                + "csv 2 [pe\"ar, two\nlines]\n"));
        assertTrue(out, out.contains("tsv 3 [a, b, c]\ntsv 3 [x, y, long\nvalue]\ntsv 3 [1, 2, 3]\ntsv 3 [, q, r]\n"));
        // Encoding quotes any field that holds a comma or a quote and doubles the quotes inside
        // it, so say "hi" becomes "say ""hi""", while a plain field stays bare.
        assertTrue(out, out.contains("encoded plain,\"a,b\",\"say \"\"hi\"\"\",\nround trip true\n"));
        assertTrue(out, out.contains("buffer 2 [q, r,s]\nbuffer 2 [t, u]\n"));
        assertTrue(out, out.contains("tab buffer 2 [k, v\nw]\ntab buffer 2 [m, n]\n"));
    }

    @Test
    public void tabCountThatIsNoNumberFails() throws Exception {
        try {
            new ScriptRun().run("/csv/bad-tab.xml");
            fail("loaded");
        } catch (ExecuteException e) {
            assertEquals(1001, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("bad-tab.xml:5:26]attribute is not an integer"));
        }
    }
}
