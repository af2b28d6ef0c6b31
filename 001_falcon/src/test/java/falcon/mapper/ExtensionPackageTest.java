package falcon.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/**
 * A user's own tag package bootstrapped as -p does: registory.xml (registory, regist), its mapper
 * file (mapper, package, tag) and bootstrap.xml, from test resources extension/ with the factory
 * extension.ShoutFactory. doc:document is read and dropped.
 */
public class ExtensionPackageTest {

    @Test
    public void ownPackageTagsRun() throws Exception {
        // the mapper file also holds a package without namespace, ahead of the shout package
        ScriptRun run = new ScriptRun("extension");
        Object result = run.run("/extension/script.xml", "hello");
        assertEquals("HELLO!", result);
        assertEquals("HELLO!\n", run.printed());
    }

    @Test
    public void packageNotOnTheClassPathIsNotFound() throws Exception {
        try {
            new ScriptRun("extension.nosuch");
            fail("bootstrapped");
        } catch (ExecuteException e) {
            assertEquals(2002, e.getCauseNo());
            assertEquals("resource not found: extension.nosuch.registory.xml", e.getMessage());
        }
    }
}
