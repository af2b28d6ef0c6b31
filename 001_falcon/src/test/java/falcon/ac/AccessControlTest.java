/*
 * Runs access-control scripts through ScriptRun and checks their printed output or the exception
 * they raise. One script exercises roles, privileges and permissions and prints the resulting
 * state. The other two cover a denied pipeline, which fails at run time with cause 1100, and a
 * malformed permission, which fails at compile time with cause 3001.
 */
package falcon.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ScriptRun;
import falcon.path.CompileException;

import org.junit.Test;

/**
 * Access control: createRole, grant|deny|clear, ac:if, acl, setAcl, a pipeline's permission and
 * the permission language (role:, privilege:, !, &&, ||, parentheses).
 */
public class AccessControlTest {

    @Test
    public void rolesPrivilegesAndPermissions() throws Exception {
        ScriptRun run = new ScriptRun();
        run.run("/access/access.xml");
        // printed() drops INFO log lines, so this is exactly the script's own output, in order.
        assertEquals("role:{editor=1} privileges:{read=1, write=1}\n"
                + "editor writes\nmay not delete\nreads only\n"
                + "role:{} privileges:{delete=1}\ndeletes, no write\n"
                + "role:{admin=1} privileges:{read=1, delete=1, write=1}\n"
                + "admin cleared\nadmin pipeline\n",
                run.printed());
    }

    @Test
    public void pipelineWithoutThePermissionIsDenied() throws Exception {
        ScriptRun run = new ScriptRun();
        try {
            run.run("/access/denied.xml");
            fail("ran");
        } catch (AccessControlException e) {
            assertEquals(1100, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("]access denied"));
            // Nothing from the protected pipeline reached the output, so the check happened before
            // its body ran.
            assertTrue(run.out(), !run.out().contains("wrote"));
        }
    }

    @Test
    public void malformedPermissionFailsToCompile() throws Exception {
        try {
            new ScriptRun().run("/access/malformed.xml");
            fail("loaded");
        } catch (CompileException e) {
            assertEquals(3001, e.getCauseNo());
            // The position is given as file, line and column, and the message quotes the
            // permission text that failed to parse.
            assertTrue(e.getMessage(), e.getMessage().contains(
                    "malformed.xml:5:38]expression syntax error: role:admin ||:"));
        }
    }
}
