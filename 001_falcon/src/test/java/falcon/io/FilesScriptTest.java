package falcon.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file and stream tags of falcon.io on files a script makes in a temporary folder. */
public class FilesScriptTest {

    @Rule
    public TemporaryFolder _dir = new TemporaryFolder();

    @Test
    public void fileAndStreamTags() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/files/files.xml", _dir.getRoot().getPath());
        String out = run.out();
        assertTrue(out, out.contains("mkdir true\nsize 27\nlines [first line, second, third]\n"
                + "moved away true\nfileName c.txt\ndirName work\nfiles [c.txt, a.txt]\ndirs [sub]\n"
                + "relative a.txt\ndeleted true\n"));
        assertTrue(out, out.matches("(?s).*\ntempFile h8test\\d+\\.txt\n.*"));
        // a limited reader gives exactly size characters, by single and by bulk reads, and skips
        // none once at its limit; bytes written to a text file are decoded as one stream
        assertTrue(out, out.contains("\nbase64 hello world\nlimit fir\nskip at limit 0\nbulk limit 5\n"
                + "multibyte copy true\nrmdir true\n"));
        assertEquals(0, new File(_dir.getRoot(), "work").list().length);
    }

    @Test
    public void readingAMissingFileFails() throws Exception {
        try {
            new ScriptRun().run("/files/missing.xml", _dir.getRoot().getPath());
            fail("opened");
        } catch (ExecuteException e) {
            assertEquals(8005, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("missing.xml:8:27]not a file location"));
        }
    }
}
