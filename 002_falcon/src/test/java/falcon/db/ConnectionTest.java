package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import org.junit.Test;

/**
 * Connections: db:connection (pooled, the first the default unless the db names one) and
 * db:createConnection at run time, twice under one name.
 */
public class ConnectionTest {

    @Test
    public void eachConnectionReachesItsDatabase() throws Exception {
        DbRun run = new DbRun();
        run.run("/connections/connections.xml");
        assertEquals(String.format("CONNECTIONS1%nNAMED2%nRUNTIME1%nRUNTIME2%n"), run.out());
    }

    @Test
    public void connectionTheDbDoesNotDefineIsReported() throws Exception {
        try {
            new DbRun().run("/connections/undefined.xml");
            fail("no error");
        } catch (ExecuteException e) {
            assertEquals(6006, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("cannot register connection"));
        }
    }
}
