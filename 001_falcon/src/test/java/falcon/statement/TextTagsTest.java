/*
 * Runs a text script and looks for one output line per tag: match, find, split, replace, japanese,
 * formatDate and formatNumber. A second script passes a date text that cannot be read and must
 * fail when formatting it.
 */
package falcon.statement;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** The text tags match, find, split, replace, japanese, formatDate and formatNumber in a script. */
public class TextTagsTest {

    @Test
    public void textTagsGiveTheirResults() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/text/text.xml");
        String out = run.out();
        assertTrue(out, out.contains("match true false find true\n"));
        // Splitting keeps the empty field between two adjacent separators. The second split stops
        // after two parts and leaves the rest of the text whole.
        assertTrue(out, out.contains("split [a, b, , c]\n"));
        assertTrue(out, out.contains("split2 [a, b22c]\n"));
        assertTrue(out, out.contains("replace a+b+c a+b-c\n"));
        assertTrue(out, out.contains("japanese \u30ac\u30d1\u30a2\u30a4\u30f4 \u304b\u305f\u304c \u309b\u30a2 caf\u00e9\n"));
        assertTrue(out, out.contains("date 2026/12/17 Thu 09:45 2026\n"));
        assertTrue(out, out.contains("number 1,234,567.89 0042\n"));
    }

    @Test
    public void unreadableDateFails() throws Exception {
        try {
            new ScriptRun().run("/text/bad-date.xml");
            fail("formatted");
        } catch (ExecuteException e) {
            // The failure message quotes the unreadable input text, so it can be found in the log.
            assertTrue(e.getMessage(), e.getMessage().contains("cannot format date: 17/12/2026"));
        }
    }
}
