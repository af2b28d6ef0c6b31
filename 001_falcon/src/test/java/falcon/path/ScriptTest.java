/*
 * Evaluates ?= expressions directly with Script.evaluate, with no script file, covering paths and
 * scopes, operators, literals, indexes, assignments, date constants and compile errors. Before
 * each test a system scope, an application scope and a Falcon context are built and pushed through
 * ContextUtil, and after each test the context is popped, because evaluation takes its scopes from
 * the current context. The second argument of eval is the node that relative paths start from.
 */
package falcon.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import falcon.ContextUtil;
import falcon.Falcon;
import falcon.Scope;
import falcon.statement.Hash;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The ?= expression language, evaluated by Script in a context pushed as Falcon pushes it.
 */
public class ScriptTest {

    /**
     * Kept so that a test can set the application root and then read it through application:/
     * paths.
     */
    private Scope _application;

    @Before
    public void pushContext() throws Exception {
        // The application scope gets the Falcon system scope as its last constructor argument, so
        // the two are linked before the context is built.
        Falcon falcon = new Falcon(new Scope("system", "system", null));
        _application = new Scope("application", "application", falcon.getSystemScope());
        ContextUtil.push(falcon.context(_application));
    }

    @After
    public void popContext() throws Exception {
        // Popping in an @After method runs even when a test fails, so one test's context never
        // stays pushed for the next.
        ContextUtil.pop();
    }

    private Object eval(String script, Object in) throws Exception {
        return Script.evaluate(script, in);
    }

    @Test
    public void scopesAndPaths() throws Exception {
        Hash in = new Hash();
        Hash b = new Hash();
        b.put("c", "deep");
        in.put("a", "top");
        in.put("b", b);
        // A leading ?= is accepted. A bare name, ./ and in:/ all start from the node passed in.
        assertEquals("top", eval("?=a", in));
        assertEquals("deep", eval("b/c", in));
        assertEquals("deep", eval("./b/c", in));
        assertEquals("deep", eval("in:/b/c", in));
        // A missing name, or .. above the starting node, gives null instead of throwing.
        assertNull(eval("missing", in));
        assertNull(eval("..", in));

        // local: and global: assignments need no starting node. global:g without a slash reads
        // back as global:/g.
        eval("local:/x = 5", null);
        assertEquals(5, eval("local:/x", null));
        eval("global:g = 'G'", null);
        assertEquals("G", eval("global:/g", null));
        // application:/ reads from the application scope's root, so the root must be set before
        // the read.
        _application.setRoot(in);
        assertEquals("top", eval("application:/a", null));
    }

    @Test
    public void operatorsAndPrecedence() throws Exception {
        // * binds tighter than +, so 1 + 2 * 3 gives 7, while parentheses give 9. % is the
        // remainder, so 7 % 3 gives 1.
        assertEquals(7, eval("1 + 2 * 3", null));
        assertEquals(9, eval("(1 + 2) * 3", null));
        assertEquals(1, eval("7 % 3", null));
        assertEquals(-4, eval("-4", null));
        // Mixing a decimal literal with an integer yields a BigDecimal: 1.5 + 1 gives 2.5, not a
        // double.
        assertEquals(new BigDecimal("2.5"), eval("1.5 + 1", null));
        // The . operator joins values as text and turns numbers into text, so 'a' . 'b' . 1 gives
        // ab1.
        assertEquals("ab1", eval("'a' . 'b' . 1", null));
        // Inside quotes, a backslash escapes a quote or another backslash, so \\n stays a
        // backslash followed by n.
        assertEquals("it's", eval("'it\\'s'", null));
        assertEquals("a\\nb", eval("'a\\\\nb'", null));
        assertEquals(Boolean.TRUE, eval("1 < 2 && 'x' == 'x'", null));
        // The words gt, or and and work like their symbols, and ! negates: false or true gives
        // true.
        assertEquals(Boolean.TRUE, eval("1 gt 2 or !false", null));
        assertEquals(Boolean.FALSE, eval("3 >= 4 and true", null));
        // Comparing null with null using > is false, not an error.
        assertEquals(Boolean.FALSE, eval("null > null", null));
        // An expression that starts with an operator takes the starting node as its left side: ==
        // 3 with the node 3 gives true.
        assertEquals(Boolean.TRUE, eval("== 3", 3));
        assertNull(eval("null", null));
    }

    @Test
    public void arraysHashesIndexesAndMethods() throws Exception {
        assertEquals(Arrays.asList(1, "two", 3), eval("[1, 'two', 1 + 2]", null));
        // [1 to 3] expands to the inclusive range 1, 2, 3.
        assertEquals(Arrays.asList(1, 2, 3), eval("[1 to 3]", null));
        Map hash = (Map) eval("{a = 1, b = 'x'}", null);
        assertEquals(1, hash.get("a"));
        assertEquals("x", hash.get("b"));

        eval("local:/list = [10, 20, 30]", null);
        // Indexes start at 1. An empty index gives the last element, and size() inside the
        // brackets is called on the list, so [size()] also reaches the last element.
        assertEquals(10, eval("local:/list[1]", null));
        assertEquals(30, eval("local:/list[]", null));
        assertEquals(3, eval("local:/list[size()]", null));
        // With . as the path, a method call in the brackets runs on the starting node itself, here
        // the string abc.
        assertEquals(Boolean.TRUE, eval(".[startsWith('ab')]", "abc"));
    }

    @Test
    public void assignments() throws Exception {
        // Statements are separated by ;. += adds to a number, giving 1 + 4 = 5, and .= appends
        // text, giving ab.
        eval("local:/n = 1; local:/n += 4; local:/s = 'a'; local:/s .= 'b'", null);
        assertEquals(5, eval("local:/n", null));
        assertEquals("ab", eval("local:/s", null));
        // Assigning #remove# through an empty index leaves the empty list unchanged, as the next
        // line checks.
        eval("local:/e = []; local:/e[] = #remove#", null);
        assertEquals(Arrays.asList(), eval("local:/e", null));
        Hash in = new Hash();
        // Assigning to x/y on a node that has no x creates the intermediate map x.
        eval("x/y = 'made'", in);
        assertEquals("made", ((Map) in.get("x")).get("y"));
        // Assignment also works on its own: assign stores the value at its path, here with null as
        // the starting node.
        new Assignment("local:/copy").assign("value", null);
        assertEquals("value", eval("local:/copy", null));
    }

    @Test
    public void dateAndNowConstants() throws Exception {
        // Text between $ signs is parsed as a date literal; an unparseable one fails to compile,
        // as the last test shows.
        Date date = (Date) eval("$Dec 17, 2026$", null);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals(2026, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, calendar.get(Calendar.MONTH));
        long before = System.currentTimeMillis();
        // The value of #now# must lie between two clock readings taken around the call.
        Date now = (Date) eval("#now#", null);
        assertTrue(now.getTime() >= before && now.getTime() <= System.currentTimeMillis());
        Date day = (Date) eval("#day#", null);
        calendar.setTime(day);
        // #day# is the start of the current day, so hour plus minute must be 0.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE));
    }

    @Test
    public void malformedExpressionsDoNotCompile() throws Exception {
        // Each bad text must fail already in the Script constructor, and the message must contain
        // the source text followed by a colon.
        for (String bad : new String[] {"1 +", "(1", "'open", "$not a date$"}) {
            try {
                new Script(bad);
                fail(bad);
            } catch (CompileException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(bad + ":"));
            }
        }
    }
}
