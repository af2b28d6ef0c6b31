/*
 * A JUnit test that runs db scripts from the test resources and checks both what each script
 * returns and the DB and SQL lines it logs. Before each test, start builds a fresh Falcon,
 * bootstraps falcon.db and installs a Log that collects lines into _log. run then builds the
 * script's application scope, initializes it and executes it with no arguments, in that order. The
 * tests check the rows it returns, the collected log and the error number of a failing script.
 */
package falcon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ExecuteException;
import falcon.Falcon;
import falcon.Log;
import falcon.LogUtil;
import falcon.Scope;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Scripts run as "falcon -p falcon.db" runs them: new Falcon, bootstrap of falcon.db, then the
 * application of the script, on H2 in memory in Oracle mode.
 */
public class DbScriptTest {
    /**
     * Replaced by start before every test, so no script state carries over from one test to the
     * next.
     */
    private Falcon _falcon;
    /**
     * Holds entries such as "SQL: create table item(...)", in the order they were logged.
     */
    private final List _log = new ArrayList();

    @Before
    public void start() throws Exception {
        _falcon = new Falcon();
        _falcon.bootstrap("falcon.db");
        // Keeps the DB and SQL log lines instead of printing them.
        Log log = new Log() {
            public void log(Object message, String category, String level) {
                if (check(category, level)) {
                    _log.add(category + ": " + message);
                }
            }
        };
        // Registers the DB and SQL categories and the INFO and ERROR levels with the log.
        log.setLog(Arrays.asList(new String[] {"DB", "SQL"}),
                Arrays.asList(new String[] {"INFO", "ERROR"}), false);
        LogUtil.setLogInstance(log);
    }

    /**
     * A relative name such as "items.xml" is looked up in this class's package, falcon/db.
     */
    private Object run(String name) throws Exception {
        String path = new File(getClass().getResource(name).toURI()).getPath();
        Scope application = _falcon.application(path);
        _falcon.initApplication(application);
        return _falcon.execute(new ArrayList(), application);
    }

    @Test
    public void tableIsCreatedFilledAndListed() throws Exception {
        List rows = (List) run("items.xml");
        assertEquals(2, rows.size());
        Map apple = (Map) rows.get(0);
        Map pear = (Map) rows.get(1);
        assertEquals("apple", apple.get("name"));
        // A price comes back as Integer because OracleDialect.getObject turns 80 (scale 0, bit
        // length under 32) into an Integer.
        assertEquals(Integer.valueOf(80), apple.get("price"));
        assertNull(apple.get("note"));
        assertEquals("pear", pear.get("name"));
        assertEquals(Integer.valueOf(120), pear.get("price"));
        assertEquals("green", pear.get("note"));
        // The id fills the 36 characters of its VARCHAR2(36) column.
        assertEquals(36, ((String) apple.get("id")).length());
        assertTrue(apple instanceof DbMap);
        // Rows read from the result set are neither new nor updated.
        assertFalse(((DbMap) apple).isNew() || ((DbMap) apple).isUpdated());
        // The second createTable finds the table as designed: no ALTER.
        assertTrue(_log.toString(), _log.contains("SQL: create table item( id VARCHAR2(36) PRIMARY KEY,"
                + "name VARCHAR2(40) NOT NULL,price NUMBER(10) DEFAULT 0,note CLOB ) "));
        // This searches the whole log text, so a single ALTER anywhere fails the test.
        assertFalse(_log.toString(), _log.toString().contains("alter"));
        assertTrue(_log.toString(), _log.contains("DB: ####TRANSACTION COMMIT"));
    }

    @Test
    public void missingDriverClassIsReported() throws Exception {
        try {
            run("nodriver.xml");
            fail("no error");
        } catch (ExecuteException e) {
            // The failure carries the missing driver's class name.
            assertEquals(6006, e.getCauseNo());
            assertTrue(e.getMessage(), e.getMessage().contains("cannot register connection"));
            assertTrue(e.getMessage(), e.getMessage().contains("no.such.Driver"));
        }
    }
}
