/*
 * Runs an XML script against a temporary folder and checks the writer output, reading the document
 * back, literal elements and an XSLT transform. Multibyte text longer than one buffer must
 * survive, and an element written outside a document must fail. A second script with no output
 * stream must fail with cause 8008.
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

/** xml, element, attribute, text, literal elements, load and xslt on files in a temporary folder. */
public class XmlScriptTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void writeLoadAndTransform() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/xml/xml.xml", _dir.getRoot().getPath());
        String out = run.out();
        // The writer escapes < as &lt; in both attribute values and text, indents children with
        // tabs, and writes an element without content as a self-closing tag.
        assertTrue(out, out.contains("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list count=\"2\">\n"
                + "\t<item id=\"ia&lt;b\">a&lt;b</item>\n\t<item id=\"ic\">c</item>\n\t<empty/>\n</list>\n"));
        assertTrue(out, out.contains("count 2, second ic\n"));
        assertTrue(out, out.contains("page <page title=\"T1\">Hello <b>bold</b> end</page>\n"));
        // After the transform, the text appears unescaped. A malformed stylesheet is reported
        // inside the script instead of ending the run.
        assertTrue(out, out.contains("xslt ia<b=a<b;ic=c;\nbad xsl fails\n"));
        // a stream of multibyte text longer than one read buffer keeps every character
        assertTrue(out, out.contains("\ncdata true\n"));
        assertTrue(out, out.contains("\nlate element outside a document fails\n"));
    }

    @Test
    public void documentWithoutStreamFails() throws Exception {
        try {
            new ScriptRun().run("/xml/no-stream.xml");
            fail("written");
        } catch (ExecuteException e) {
            // Cause 8008 is also the cause when xslfo gets a config that is not a location, as
            // XslfoScriptTest expects.
            assertEquals(8008, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("no-stream.xml:5:23]unsupported stream"));
        }
    }
}
