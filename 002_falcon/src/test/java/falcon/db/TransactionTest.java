/*
 * Runs two database scripts through DbRun and checks either their printed output or the cause
 * number of the ExecuteException raised.
 */
package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import org.junit.Test;

/**
 * Transactions: dao:commit keeps an insert, dao:rollback undoes one.
 */
public class TransactionTest {

    @Test
    public void rolledBackInsertIsGone() throws Exception {
        DbRun run = new DbRun();
        run.run("/transactions/transactions.xml");
        // Both rows are listed before the rollback and only the committed one after it.
        assertEquals(String.format("before [kept, undone]%nafter [kept]%n"), run.out());
    }

    @Test
    public void commitWithoutDatabaseIsReported() throws Exception {
        try {
            new DbRun().run("/transactions/nodb.xml");
            fail("no error");
        } catch (ExecuteException e) {
            assertEquals(6027, e.getCauseNo());
        }
    }
}
