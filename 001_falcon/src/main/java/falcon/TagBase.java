/*
 * Base for executable tags that records the source position where each tag was created and, when
 * the static debug switch is on, runs a console debugger around every execution. executeTag pushes
 * the tag's position for the length of the call and checks standard input and the shared
 * breakpoint list. While stepping, it prints each tag's input and output and reads commands from
 * one shared reader. Subclasses supply execute; callers go through executeTag so the position
 * stack stays balanced and the debugger can stop.
 */
package falcon;

import falcon.loader.Position;
import falcon.path.Script;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public abstract class TagBase implements Executable {

    /**
     * <code>_position</code> の設定値を返す.
     * 
     * @return <code>_position</code> の設定値
     */
    public Position getPosition() {
        return _position;
    }

    /**
     * <code>_position</code> へ設定値を格納する.
     * 
     * @param position
     *            <code>_position</code> へ設定する値。
     */
    public void setPosition(Position position) {
        _position = position;
    }

    /**
     * The position pushed here is popped in finally even when execute throws, so the position
     * stack stays matched to the nesting of tags. Without debugging it just delegates to execute.
     */
    public Object executeTag(Object in) throws ExecuteException {
        try {
            PositionUtil.push(_position);
            if (_debug) {
                Context context = ContextUtil.get();
                try {
                    String cmd = null;
                    // Reads only when a line is already waiting, so a running script is not
                    // blocked. That one line is handled as a command, for example to set a
                    // breakpoint.
                    if (stdin().ready()) {
                        BufferedReader bin = stdin();
                        cmd = bin.readLine();
                        command(cmd, in, context);
                    }
                    // A breakpoint is stored as "file:line" and matches when that text is found in
                    // the current position's string at an index above zero. A hit turns stepping
                    // on for this tag and the ones that follow.
                    if (!_break.isEmpty()) {
                        Position position = PositionUtil.get();
                        synchronized (_break) {
                            Iterator iterator = _break.iterator();
                            while (iterator.hasNext()) {
                                String pos = iterator.next().toString();
                                if (position != null && position.toString().indexOf(pos) > 0) {
                                    System.out.println("BREAK at " + position);
                                    _ondebug = true;
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                }
                // In stepping mode, commands are read until one returns true (s, o or an empty
                // line) or input ends, and then the tag runs.
                if (_ondebug) {
                    String pos = "";
                    Position position = PositionUtil.get();
                    if (position != null) {
                        pos = position.toString();
                    }
                    System.err.println("IN:" + pos + in);
                    try {
                        BufferedReader bin = stdin();
                        String cmd = null;
                        while ((cmd = bin.readLine()) != null) {
                            if (command(cmd, in, context)) {
                                break;
                            }
                        }
                    } catch (IOException e) {
                    }
                    Object obj = execute(in);
                    // Checked again because an o command, given before execution or inside nested
                    // tags run by execute, switches stepping off and skips the output prompt.
                    if (_ondebug) {
                        System.err.println("OUT:" + pos + obj);
                        try {
                            BufferedReader bin = stdin();
                            String cmd = null;
                            while ((cmd = bin.readLine()) != null) {
                                if (command(cmd, obj, context)) {
                                    break;
                                }
                            }
                        } catch (IOException e) {
                        }
                    }
                    return obj;
                }
                return execute(in);
            } else {
                return execute(in);
            }
        } finally {
            PositionUtil.pop();
        }
    }

    /**
     * Handles one debugger line by its first letter and returns true when execution should go on.
     * s and an empty line step; o leaves stepping; d enters it; t prints the position trace; b and
     * u add or remove a "file line" breakpoint; l, i and g print a script evaluated against the
     * current value, and x prints the expression that follows it. The context read in executeTag
     * is pushed for the duration and popped in finally.
     */
    private boolean command(String cmd, Object in, Context context) {
        try {
            ContextUtil.push(context);
            if (cmd.startsWith("d")) {
                System.err.println("goto debug mode:");
                _ondebug = true;
            }
            if (cmd.startsWith("s")) {
                return true;
            }
            if (cmd.startsWith("t")) {
                System.err.println(PositionUtil.trace());
                return false;
            }
            if (cmd.startsWith("b")) {
                // A missing file or line token throws NoSuchElementException, which the catch
                // below turns into false, so the command has no effect.
                StringTokenizer st = new StringTokenizer(cmd);
                st.nextToken();
                String file = st.nextToken();
                String line = st.nextToken();
                if (file != null && line != null) {
                    synchronized (_break) { _break.add(file + ":" + line); }
                }
                return false;
            }
            if (cmd.startsWith("u")) {
                StringTokenizer st = new StringTokenizer(cmd);
                st.nextToken();
                String file = st.nextToken();
                String line = st.nextToken();
                if (file != null && line != null) {
                    synchronized (_break) { _break.remove(file + ":" + line); }
                }
                return false;
            }
            if (cmd.startsWith("o")) {
                _ondebug = false;
                return true;
            }
            if (cmd.startsWith("l")) {
                try {
                    System.err.println(Script.evaluate("local:/", in));
                } catch (ExecuteException e) {
                }
            }
            if (cmd.startsWith("i")) {
                try {
                    System.err.println(Script.evaluate("in:/", in));
                } catch (ExecuteException e) {
                }
            }
            if (cmd.startsWith("g")) {
                try {
                    System.err.println(Script.evaluate("global:/", in));
                } catch (ExecuteException e) {
                }
            }
            if (cmd.startsWith("x")) {
                try {
                    StringTokenizer st = new StringTokenizer(cmd);
                    st.nextToken();
                    String pxl = st.nextToken();
                    if (pxl != null) {
                        System.err.println(Script.evaluate(pxl, in));
                    }
                } catch (ExecuteException e) {
                }
            }
            // Of the printing commands, only an empty line resumes. d and the others fall through
            // to false, and the prompt continues.
            if ("".equals(cmd)) {
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            return false;
        } catch (NoSuchElementException e) {
            return false;
        } catch (ExecuteException e) {
            return false;
        } finally {
            try {
                ContextUtil.pop();
            } catch (ExecuteException e) {
            }
        }
    }

    /**
     * The debug switches, breakpoints and stdin reader are static, so every tag in the process
     * shares them.
     */
    private static boolean _debug = false;
    /** Switches the console debugger on or off (the CLI's -d option). */
    public static void setDebug(boolean debug) { _debug = debug; }
    private static boolean _ondebug = false;
    /**
     * Guarded by synchronizing on the list itself wherever it is iterated or changed.
     */
    private static ArrayList _break = new ArrayList();
    private static InputStream _stdinSource;
    private static BufferedReader _stdin;

    /**
     * One reader per System.in, for the debugger and the systemIn tag: a new reader each time
     * would lose the lines that the last one had buffered ahead.
     */
    protected static synchronized BufferedReader stdin() {
        // The identity comparison rebuilds the reader only after System.in has been replaced, as
        // System.setIn does.
        if (_stdinSource != System.in) {
            _stdinSource = System.in;
            _stdin = new BufferedReader(new InputStreamReader(System.in));
        }
        return _stdin;
    }
    /**
     * Captured from the position current when the tag object is built; executeTag pushes this same
     * position later.
     */
    private Position _position = PositionUtil.get();

}
