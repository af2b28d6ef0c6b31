/*
 * Builds tables, statements and conditions as objects, writes them through the H2 dialect and runs
 * them with a DbContext on an in-memory database. start designs emp before each test and stop
 * rolls back after it. The first test's steps run in a fixed order, each relying on the rows and
 * tables the earlier ones left.
 */
package falcon.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.LogUtil;
import falcon.db.DbConnection;
import falcon.db.DbContext;
import falcon.db.DbException;
import falcon.db.dialect.Dialect;
import falcon.db.dialect.DialectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SQL builder as a Java API: statements written through the dialect of the H2 driver and run
 * on H2 in Oracle mode through a DbContext.
 */
public class SqlBuilderTest {
    private DbContext _context;
    private Dialect _dialect;
    private Table _emp;

    @Before
    public void start() throws Exception {
        LogUtil.stop(true);
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive for the life of the JVM, and
        // MODE=Oracle accepts the VARCHAR2 and NUMBER types used below.
        DbConnection connection = new DbConnection("builder", "org.h2.Driver",
                "jdbc:h2:mem:builder;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "");
        connection.initialize();
        _context = new DbContext(connection);
        _dialect = DialectFactory.factory("org.h2.Driver");
        _emp = new Table("emp")
                .addColumn(new Column("id", "NUMBER", 10, null, true, true))
                .addColumn(new Column("name", "VARCHAR2", 40, null, true, false))
                .addColumn(new Column("dept", "VARCHAR2", 10))
                .addColumn(new Column("salary", "NUMBER", 10, "0", false, false))
                .addIndex(new Index("name", "name", true))
                .addForeignKey(new ForeignKey("dept", "dept", "dept", "code", false, true));
    }

    @After
    public void stop() throws Exception {
        _context.rollback();
        LogUtil.stop(false);
    }

    /**
     * Pairs alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException; a
     * repeated key keeps its last value.
     */
    private static Map map(Object... pairs) {
        Map map = new HashMap();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** A row bean whose salary getter fails. */
    public static class BrokenEmp {
        public Integer getId() {
            return Integer.valueOf(5);
        }

        public String getName() {
            return "fay";
        }

        /**
         * Reading this property fails, which Insert and Update report as SqlException cause 6028.
         */
        public Integer getSalary() {
            throw new IllegalStateException("no salary");
        }
    }

    private static List names(List rows) {
        List names = new ArrayList();
        for (Iterator i = rows.iterator(); i.hasNext();) {
            Map row = (Map) i.next();
            // Join rows carry dept's title and give entries such as ann/Sales; plain emp rows give
            // only the name.
            names.add(row.containsKey("title") ? row.get("name") + "/" + row.get("title") : row.get("name"));
        }
        return names;
    }

    @Test
    public void statementsRunOnH2() throws Exception {
        Table dept = new Table("dept")
                .addColumn(new Column("code", "VARCHAR2", 10, null, false, true))
                .addColumn(new Column("title", "VARCHAR2", 40));
        // dept is created first because emp's foreign key names dept and its code column.
        _context.execute(new CreateTable(dept));
        _context.execute(new CreateTable(_emp));
        _context.execute(new CreateIndex(_emp.getIndex("name"), _emp));
        _context.execute(new Insert(dept), map("code", "A", "title", "Sales"));
        _context.execute(new Insert(dept), map("code", "B", "title", "Dev"));
        Insert insert = new Insert(_emp);
        _context.execute(insert, map("id", 1, "name", "ann", "dept", "A", "salary", 100));
        _context.execute(insert, map("id", 2, "name", "bob", "dept", "A", "salary", 200));
        _context.execute(insert, map("id", 3, "name", "cid", "dept", "B", "salary", 300));
        _context.execute(insert, map("id", 4, "name", "dan", "salary", 400));
        try {
            _context.execute(insert, new BrokenEmp());
            fail("failing getter not reported");
        } catch (SqlException e) {
            assertEquals(6028, e.getCauseNo());
        }

        Select select = new Select(_emp, false, new Where(new Or()
                .append(new And().append(new Eq("dept")).append(new Gt("salary", "over")))
                .append(new Like("name", "prefix", null, false, "prefix"))
                .append(new In("id", "ids"))
                .append(new Between("salary", "low", "high"))
                .append(new IsNull("dept", "noDept"))), null,
                new OrderBy().append(new Desc("salary")));
        // Only conditions whose parameters are in the map are written: ids, low, high and noDept
        // are absent, so In, Between and IsNull drop out of the SQL.
        assertEquals("select * from emp where ((dept = ? AND salary > ?) OR name Like ?)"
                + " ORDER BY salary DESC",
                select.write(_dialect, map("dept", "A", "over", 150, "prefix", "c")).getSql());
        // ann (A, 100) fails salary > 150 and does not start with c; bob (A, 200) and cid (prefix
        // c) match, ordered by salary descending.
        assertEquals(Arrays.asList("cid", "bob"), names(_context.execute(select,
                map("dept", "A", "over", 150, "prefix", "c"), -1, -1)));
        assertEquals(Arrays.asList("dan", "ann"), names(_context.execute(select,
                map("ids", Arrays.asList(1, 4)), -1, -1)));
        assertEquals(Arrays.asList("cid", "bob"), names(_context.execute(select,
                map("low", 150, "high", 350), -1, -1)));
        assertEquals(Arrays.asList("dan"), names(_context.execute(select,
                map("noDept", Boolean.TRUE), -1, -1)));
        // With no parameters the where clause vanishes, and all four rows order as dan, cid, bob,
        // ann; 1 and 2 yield the second and third of them.
        assertEquals(Arrays.asList("cid", "bob"), names(_context.execute(select, null, 1, 2)));
        // With op set to like and name set to c%, the Multi condition matches cid alone.
        assertEquals(Arrays.asList("cid"), names(_context.execute(new Select(_emp, false,
                new Multi("op", "name")), map("op", "like", "name", "c%"), -1, -1)));

        Join join = new Join();
        join.addJoinTable(new JoinTable("emp", "dept"));
        join.addJoinTable(new JoinTable("dept", "code"));
        // dan, whose dept is null, matches no code and is left out of the join; the rest are
        // ordered by name.
        assertEquals(Arrays.asList("ann/Sales", "bob/Sales", "cid/Dev"), names(_context.execute(
                new Select(join, false, null, null, new OrderBy().append(new Asc("name"))),
                null, -1, -1)));

        // Sets bob's salary to 250, so he later qualifies for the view's salary >= 250.
        assertEquals(1, _context.execute(new Update(_emp, new Eq("id")), map("salary", 250),
                map("id", 2)));
        try {
            _context.execute(new Update(_emp, new Eq("id")), new BrokenEmp(), map("id", 2));
            fail("failing getter not reported");
        } catch (SqlException e) {
            assertEquals(6028, e.getCauseNo());
        }
        // This IsNull has no parameter name and stays in the SQL even with null parameters, so
        // only dan is deleted.
        assertEquals(1, _context.execute(new Delete(_emp, new IsNull("dept")), null));

        // live holds the database's current columns and design holds emp's columns plus note;
        // AlterTable compares the two, and here the comparison yields the add statement.
        Table live = new Table("emp");
        live.setColumns(_context.getColumnMetaData("emp"));
        Table design = new Table("emp");
        design.setColumns(_emp.getColumns());
        design.addColumn(new Column("note", "VARCHAR2", 20, "none", false, false));
        AlterTable alter = new AlterTable(live, design);
        assertTrue(_context.execute(alter));
        assertEquals("alter table emp add ( note VARCHAR2(20) DEFAULT 'none' ) ", alter.getAdd());

        View view = new View("rich");
        view.setViewSql("select name, note from emp where salary >= 250");
        _context.execute(new CreateView(view));
        List rich = _context.execute(new Select(view, false, null, null,
                new OrderBy().append(new Asc("name"))), null, -1, -1);
        // Existing rows took note's default, none; ann (100) is below 250 and dan was deleted,
        // leaving bob and cid.
        assertEquals("[{name=bob, note=none}, {name=cid, note=none}]", rich.toString());

        // The view selects note, so it is dropped before the next alter removes that column.
        _context.execute(new DropView(view));
        live.setColumns(_context.getColumnMetaData("emp"));
        // With this second note column in the design, the comparison yields only a drop of note,
        // and getModify stays null.
        design.addColumn(new Column("note", "CLOB", 0, "x", true, false));
        alter = new AlterTable(live, design);
        assertTrue(_context.execute(alter));
        assertEquals("alter table emp drop ( note ) ", alter.getDrop());
        assertEquals(null, alter.getModify());
        _context.execute(new DropIndex(_emp.getIndex("name"), _emp));
        _context.execute(new DropTable(dept));
        _context.execute(new DropTable(_emp));
        try {
            _context.getColumnMetaData("emp");
            fail("emp not dropped");
        } catch (DbException e) {
            assertEquals(6011, e.getCauseNo());
        }
    }

    @Test
    public void conditionOnColumnNotInTableIsReported() throws Exception {
        try {
            // wage is not a column of emp, so writing the select fails with cause 5003 before any
            // SQL reaches the database.
            new Select(_emp, false, new Eq("wage")).write(_dialect, map("wage", 1));
            fail("no error");
        } catch (SqlException e) {
            assertEquals(5003, e.getCauseNo());
        }
    }
}
