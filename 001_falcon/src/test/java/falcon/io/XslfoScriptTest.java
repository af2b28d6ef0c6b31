/*
 * Renders an XSL-FO document to a PDF in a temporary folder through a script, then checks the file
 * itself: its header, a page count of one and the text of the page content stream. To read that
 * text, the test cuts the stream body out with a regex, decodes it from ASCII85 and inflates the
 * result, so the assertion can see the TJ text operator. A second script, whose config is not a
 * location, must fail with cause 8008.
 */
package falcon.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** xslfo renders an FO document to a PDF file in a temporary folder. */
public class XslfoScriptTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void foDocumentBecomesAOnePagePdf() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/xslfo/xslfo.xml", _dir.getRoot().getPath());
        byte[] pdf = Files.readAllBytes(new File(_dir.getRoot(), "out.pdf").toPath());
        // The byte count the script prints must equal the size of the file actually on disk.
        assertTrue(run.out(), run.out().contains("pdf bytes " + pdf.length + "\n"));
        // ISO-8859-1 maps each byte to exactly one char, so the binary PDF survives the conversion
        // and regex positions match byte positions.
        String text = new String(pdf, "ISO-8859-1");
        assertTrue(text, text.startsWith("%PDF-1."));
        assertTrue(text, text.contains("/Type /Pages\n/Count 1\n"));
        // FOP writes the page content flate-compressed in ASCII85
        Matcher content = Pattern.compile("/Filter \\[ /ASCII85Decode /FlateDecode \\]\\s*>>\nstream\n(.*?)~>",
                Pattern.DOTALL).matcher(text);
        // DOTALL lets the lazy group span line breaks, and the group stops at the first ~> end
        // marker.
        assertTrue(text, content.find());
        String page = inflate(ascii85(content.group(1)));
        assertTrue(page, page.contains("[(Hello) -278.0 (from) -278.0 (falcon) ] TJ"));
    }

    @Test
    public void configThatIsNoLocationFails() throws Exception {
        try {
            new ScriptRun().run("/xslfo/no-config.xml");
            fail("rendered");
        } catch (ExecuteException e) {
            assertEquals(8008, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("no-config.xml:9:93]unsupported stream"));
        }
    }

    /**
     * Decodes ASCII85. Every five characters from ! to u form a base-85 number that gives four
     * bytes, high byte first, and a z at a group start stands for four zero bytes. Line breaks and
     * any other characters are skipped. For example, !!!!! gives four zero bytes.
     */
    private static byte[] ascii85(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long group = 0;
        int n = 0;
        for (char c : text.toCharArray()) {
            if (c == 'z' && n == 0) {
                out.write(0); out.write(0); out.write(0); out.write(0);
            } else if (c >= '!' && c <= 'u') {
                group = group * 85 + (c - '!');
                if (++n == 5) {
                    for (int i = 3; i >= 0; i--) out.write((int) (group >> (8 * i)));
                    group = 0;
                    n = 0;
                }
            }
        }
        if (n > 0) {
            // A final partial group of n characters is padded with digit 84 (u) and yields n - 1
            // bytes, taken from the top of the padded value. With 3 leftover characters, the loop
            // writes i = 3 and 2, which is two bytes.
            for (int i = n; i < 5; i++) group = group * 85 + 84;
            for (int i = 3; i > 3 - (n - 1); i--) out.write((int) (group >> (8 * i)));
        }
        return out.toByteArray();
    }

    /**
     * Inflates the zlib data with a single call into a 4096-byte buffer and returns only the bytes
     * that call produced, as ISO-8859-1 text.
     */
    private static String inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        byte[] buf = new byte[4096];
        int len = inflater.inflate(buf);
        inflater.end();
        return new String(buf, 0, len, "ISO-8859-1");
    }
}
