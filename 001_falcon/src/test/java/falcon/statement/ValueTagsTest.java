/*
 * Runs one values script twice with different arguments. With 16, it prints eval, set, copy,
 * create, execute, converted numbers, dates, null and a guid. With 12x, the integer conversion
 * fails with cause 1003.
 */
package falcon.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** Values and assignment: eval, set, copy, create, execute and the value tags. */
public class ValueTagsTest {

    @Test
    public void valuesAreMadeAndAssigned() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/values/values.xml", "16");
        // The guid changes on every run, so the script prints only a fixed number for it, 36.
        assertEquals("3 30 child\n"
                + "copy 1 9\n"
                + "create StringBuilder execute 42\n"
                + "17 9000000000 1.25 true 2\n"
                + "date 2026/12/17 09:00:00 2027/01/15 09:00:00 2026/12/01 09:30:00\n"
                + "null true guid 36\n", run.printed());
    }

    @Test
    public void integerOfABadNumberFails() throws Exception {
        try {
            new ScriptRun().run("/values/values.xml", "12x");
            fail("converted");
        } catch (ExecuteException e) {
            // The failure points at the script location of the integer conversion and quotes the
            // argument that could not be converted.
            assertEquals(1003, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("values.xml:5:58]cannot convert to integer: 12x"));
        }
    }
}
