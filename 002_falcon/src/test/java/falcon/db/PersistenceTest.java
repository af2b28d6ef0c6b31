package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import org.junit.Test;

/**
 * Persistence with change tracking: dao:create, confirm of a list with new, changed and removed
 * rows, the key and version filled on insert, the optimistic version stopping a stale update
 * (also when it is tried again), update through a modify, delete; a failed update is still
 * pending for confirm.
 */
public class PersistenceTest {

    @Test
    public void changesAreWrittenAndStaleUpdatesStopped() throws Exception {
        DbRun run = new DbRun();
        run.run("/persistence/persistence.xml");
        assertEquals(String.format("created bob v1 key 36%n"
                + "confirmed [ann 150 v2, cid 300 v1]%n"
                + "stale 6004 v2%n"
                + "stale 6004 v2%n"
                + "gone 6004%n"
                + "confirm 6004%n"
                + "after [cid 999 v2]%n"), run.out());
    }

    @Test
    public void rowDeletedTwiceIsReported() throws Exception {
        try {
            new DbRun().run("/persistence/twice.xml");
            fail("no error");
        } catch (ExecuteException e) {
            assertEquals(6005, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("no row deleted"));
        }
    }
}
