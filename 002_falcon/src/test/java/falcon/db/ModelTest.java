/*
 * Tests that tables and mappings from an included db file are registered together with the
 * including one, and that defining an included table a second time fails with error 6014.
 */
package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import org.junit.Test;

/**
 * The model: db:db including another db file, db:regist of the db an expression gives.
 */
public class ModelTest {

    @Test
    public void includedTablesAndMappingsAreRegistered() throws Exception {
        DbRun run = new DbRun();
        run.run("/model/model.xml");
        // Each line is printed by the script itself.
        assertEquals(String.format("model: acme%nmodel: bolt%n"), run.out());
    }

    @Test
    public void tableDefinedAgainNextToAnIncludedOneIsReported() throws Exception {
        try {
            new DbRun().run("/model/twice.xml");
            fail("no error");
        } catch (ExecuteException e) {
            // The message names the table that was defined twice.
            assertEquals(6014, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("table defined twice: maker"));
        }
    }
}
