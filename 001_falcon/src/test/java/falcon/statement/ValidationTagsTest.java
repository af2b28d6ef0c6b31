/*
 * Runs a validator script that tries one passing and one failing value for each kind of validate:
 * null, range, length, regex and date. The test compares the last ten output lines. A second
 * script gives an empty value to a null validate and must fail with the required message.
 */
package falcon.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** validator with a validate of each kind: null, range, length, regex, date. */
public class ValidationTagsTest {

    @Test
    public void eachKindPassesOneValueAndRejectsOne() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/validation/validation.xml");
        // The bracketed location that follows the exception class name is stripped, so lines
        // compare as plain messages. Only the last ten lines are checked, so any earlier output
        // does not matter.
        String[] lines = run.out().replaceAll("falcon.ExecuteException: \\[[^\\]]*\\]", "").split("\n");
        int at = lines.length - 10;
        assertEquals("null x ok", lines[at]);
        assertEquals("validation failed: required", lines[at + 1]);
        assertEquals("range 10 ok", lines[at + 2]);
        assertEquals("validation failed: out of range: 11", lines[at + 3]);
        assertEquals("length abc ok", lines[at + 4]);
        assertEquals("validation failed: 2 to 5 letters", lines[at + 5]);
        assertEquals("regex aa ok", lines[at + 6]);
        assertEquals("validation failed: only a", lines[at + 7]);
        assertEquals("date 17.12.2026 ok", lines[at + 8]);
        assertEquals("validation failed: no such date", lines[at + 9]);
    }

    @Test
    public void emptyValueForNullValidateFails() throws Exception {
        try {
            new ScriptRun().run("/validation/empty.xml");
            fail("validated");
        } catch (ExecuteException e) {
            // An empty value counts as missing for a null validate, so the run fails with the
            // required message.
            assertTrue(e.getMessage(), e.getMessage().contains("validation failed: name is required"));
        }
    }
}
