package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import org.junit.Test;

/**
 * Schema: db:table with column, index and foreignKey, db:view, dao:createTable (created, then
 * altered to a design with one more column, its rows kept), dao:dropTable, dao:createView and
 * dao:dropView.
 */
public class SchemaTest {

    @Test
    public void tablesAndViewAreCreatedAlteredAndDropped() throws Exception {
        DbRun run = new DbRun();
        run.run("/schema/schema.xml");
        assertEquals(String.format("unique 6002%n"
                + "cheap [{name=bolt, price=5}]%n"
                + "altered [bolt 5 none, gear 300 none]%n"
                + "cascaded 0%n"
                + "left [{table_name=MAKER}]%n"), run.out());
    }

    @Test
    public void tableWithoutDesignIsReported() throws Exception {
        try {
            new DbRun().run("/schema/undefined.xml");
            fail("no error");
        } catch (ExecuteException e) {
            assertEquals(6011, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("table not found: nosuch"));
        }
    }
}
