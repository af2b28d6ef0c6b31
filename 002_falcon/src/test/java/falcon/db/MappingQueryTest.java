/*
 * JUnit tests that run the query scripts through DbRun. They compare the printed lines in order,
 * check the returned list of Emp beans, and expect a missing mapping to fail with error 6013. The
 * Emp class has to be public and static so that the mapping "bean" can create it and fill its
 * properties.
 */
package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;

import java.util.List;

import org.junit.Test;

/**
 * Mappings and queries: find with each where condition, and/or (or with each), orderBy, fields,
 * page and row, count, findByKey, a join, a table reference and beans of the mapping's class;
 * the connect by SQL, which H2 does not run, is checked in its error.
 */
public class MappingQueryTest {

    /** The bean class of mapping "bean". */
    public static class Emp extends AbstractDbBean {
        /**
         * Filled from the name column by setName.
         */
        private String _name;
        /**
         * Integer, matching what OracleDialect.getObject returns for an integral NUMBER such as
         * 500.
         */
        private Integer _salary;

        public String getName() {
            return _name;
        }

        public void setName(String name) {
            _name = name;
        }

        public Integer getSalary() {
            return _salary;
        }

        public void setSalary(Integer salary) {
            _salary = salary;
        }
    }

    @Test
    public void findsGiveTheRowsOfTheirConditions() throws Exception {
        DbRun run = new DbRun();
        List beans = (List) run.run("/queries/queries.xml");
        String out = run.out();
        // startsWith is used because the line for the failed connect by query continues with the
        // database's own error text.
        assertTrue(out, out.startsWith(String.format("[ann, bob]%n"
                + "[bob, cid, dan, eve]%n"
                + "[dan, eve]%n"
                + "[cid, dan, eve]%n"
                + "[ann]%n"
                + "[ann, bob]%n"
                + "[ann, bob, eve]%n"
                + "[cid]%n"
                + "[dan]%n"
                + "[eve]%n"
                + "[bob, cid, dan]%n"
                + "[ann, eve]%n"
                + "[bob, dan, eve]%n"
                + "[ann, cid]%n"
                + "[ann, eve]%n"
                + "[dan]%n"
                + "all 5%n"
                + "rich [eve, dan, cid]%n"
                + "page [cid, dan]%n"
                + "count 2%n"
                + "short ann 36%n"
                + "byKey ann 100%n"
                + "join [ann/Sales, bob/Sales, cid/Dev, dan/Dev, eve/Ops]%n"
                + "depts B Dev%n"
                + "connect 6001 ")));
        // H2 rejects this query, but the error output still contains the generated SQL, and that
        // text is checked here.
        assertTrue(out, out.contains("select * from emp START WITH boss = 'r1' CONNECT BY PRIOR id = boss"
                + " ORDER BY name ASC"));
        // The script returns the five beans of mapping "bean".
        assertEquals(5, beans.size());
        Emp eve = (Emp) beans.get(4);
        assertEquals("eve", eve.getName());
        assertEquals(Integer.valueOf(500), eve.getSalary());
        // A bean loaded from the database is neither new nor updated.
        assertTrue(!eve.isNew() && !eve.isUpdated());
    }

    @Test
    public void mappingThatDoesNotExistIsReported() throws Exception {
        try {
            new DbRun().run("/queries/nosuch.xml");
            fail("no error");
        } catch (ExecuteException e) {
            assertEquals(6013, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("mapping not defined: employee"));
        }
    }
}
