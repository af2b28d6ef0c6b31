/*
 * Runs two structure scripts through ScriptRun. One exercises included pipelines, groups, a
 * template and load, and its printed text is checked whole. The other has a root that names no
 * pipeline, so execution must stop with cause 1007.
 */
package falcon.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ErrorUtil;
import falcon.ExecuteException;
import falcon.ScriptRun;

import org.junit.Test;

/** Script structure: falcon root, include, pipeline, group, template, script, load and error. */
public class ScriptStructureTest {

    @Test
    public void includedPipelinesGroupsTemplateAndLoadRun() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/structure/structure.xml", "World");
        assertEquals("Hello, World\n[Ann!]\nkept\na12\n42\nloaded file\n", run.printed());
        // The script also registers a message under error number 9001 in ErrorUtil, and the
        // message can still be read back after the run has ended.
        assertEquals("set by the script", ErrorUtil.getMessage(9001));
    }

    @Test
    public void rootThatNamesNoPipelineFails() throws Exception {
        try {
            new ScriptRun().run("/structure/noroot.xml");
            fail("ran");
        } catch (ExecuteException e) {
            assertEquals(1007, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("root is not executable: application:/nosuch"));
        }
    }
}
