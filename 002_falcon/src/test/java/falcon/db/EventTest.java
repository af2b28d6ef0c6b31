package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import org.junit.Test;

/**
 * Events: db:event for find, count, insert/afterInsert, update/afterUpdate and
 * delete/afterDelete; the update event rejecting a row stops the update with its message; a find
 * event leaves confirm to write only the changed row.
 */
public class EventTest {

    @Test
    public void eventsRunAroundEachOperation() throws Exception {
        DbRun run = new DbRun();
        run.run("/events/events.xml");
        String out = run.out();
        assertTrue(out, out.startsWith(String.format("inserted ann! 36%n"
                + "inserted bob! 36%n"
                + "updated ann! 150%n"
                + "deleting bob!%n"
                + "deleted bob!%n"
                + "view [ann!* 150]%n"
                + "count 10%n"
                + "rejected 6022 ")));
        assertTrue(out, out.endsWith(String.format("event rejected the data: salary over 1000%n"
                + "after [ann! 150]%n"
                + "inserted cid! 36%n"
                + "inserted dan! 36%n"
                + "confirmed [ann! 150, cid! 350, dan! 400]%n")));
    }

    @Test
    public void failingEventIsReported() throws Exception {
        try {
            new DbRun().run("/events/broken.xml");
            fail("no error");
        } catch (ExecuteException e) {
            assertEquals(6023, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("not allowed"));
        }
    }
}
