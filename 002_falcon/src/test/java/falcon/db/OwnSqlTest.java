package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import org.junit.Test;

/**
 * SQL of one's own: db:query with db:sql and db:parameter in a find and in a mapping (whole,
 * paged, counted), dao:execute (update count) and dao:query (rows as maps, paged).
 */
public class OwnSqlTest {

    @Test
    public void ownSqlRunsWithItsParameters() throws Exception {
        DbRun run = new DbRun();
        run.run("/sql/sql.xml");
        assertEquals(String.format("byDept [{name=eve, salary=500}, {name=dan, salary=400}]%n"
                + "page [{name=eve, salary=500}]%n"
                + "one [{name=dan, salary=400}]%n"
                + "count 3%n"
                + "total [{dept=A, total=300}, {dept=B, total=1200}]%n"
                + "updated 2%n"
                + "query [{name=eve, salary=500}]%n"
                + "one [{name=bob}]%n"), run.out());
    }

    @Test
    public void failingStatementIsReported() throws Exception {
        try {
            new DbRun().run("/sql/bad.xml");
            fail("no error");
        } catch (ExecuteException e) {
            assertEquals(6002, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("update failed"));
            assertTrue(e.getMessage(), e.getMessage().contains("update emp set wage = 1"));
        }
    }
}
