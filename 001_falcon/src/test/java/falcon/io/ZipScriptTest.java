/*
 * Runs a zip script that writes an archive in a temporary folder, extracts it and reads its
 * entries back in order. A second script has an entry without a path and must fail with cause
 * 8200.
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

/** zip open (write and read), entry and extract on files in a temporary folder. */
public class ZipScriptTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void writeExtractAndReadBack() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/zip/zip.xml", _dir.getRoot().getPath());
        String out = run.out();
        // The read pass lists dir/ as an entry of its own before the file inside it. The entry
        // name with Japanese characters must survive writing, extraction and reading.
        assertTrue(out, out.contains("extracted [hello.txt, dir/notes.txt, 日本.txt]\nfolders [dir, empty]\nnotes line one\nnotes line two\n"
                + "entry hello.txt\nread Hello, zip\nentry dir/\nentry dir/notes.txt\nread line one\n"
                + "entry 日本.txt\nread Nihon\n"));
    }

    @Test
    public void entryWithoutPathFails() throws Exception {
        try {
            new ScriptRun().run("/zip/no-path.xml");
            fail("written");
        } catch (ExecuteException e) {
            assertEquals(8200, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("no-path.xml:8:48]zip entry error"));
        }
    }
}
