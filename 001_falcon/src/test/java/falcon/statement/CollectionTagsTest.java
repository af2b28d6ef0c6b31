/*
 * Runs a collections script and compares its whole printed text. The script builds arrays and
 * hashes, converts and reorders them, applies limits, counters and a stack, prints a hex digest
 * and dumps a nested value. A second script sorts a string and must fail with cause 4020.
 */
package falcon.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** Collections: array, hash, conversions, reordering, limits, counters, stack, digest and dump. */
public class CollectionTagsTest {

    @Test
    public void listsAndHashesAreBuiltAndChanged() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/collections/collections.xml");
        // Dump prints nested values one per line, indented with tabs. Strings appear in double
        // quotes, and a null value is printed as null.
        assertEquals("[3, x] {k='v', n=5} [v, 5, null] {first='p', second='q'} 2\n"
                + "[c, c, b] [b, c] [z, a, b] [5, 2, 1] [3, 2, 1]\n"
                + "[3, 4, 5] [9, 10] [] 2 8\n"
                + "off on 6 [a, b, c] xy\n"
                + "top top [a, b, c] B 900150983cd24fb0d6963f7d28e17f72\n"
                + "\n{\n\ta=\n\t[\n\t\t1\n\t\t\"x\"\n\t]\n\n\tb=null\n}\n\n", run.printed());
    }

    @Test
    public void sortOfAStringFails() throws Exception {
        try {
            new ScriptRun().run("/collections/notalist.xml");
            fail("sorted");
        } catch (ExecuteException e) {
            // The message gives the file, line and column of the sort, then the value that is not
            // a list.
            assertEquals(4020, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("notalist.xml:5:33]not a list: cba"));
        }
    }
}
