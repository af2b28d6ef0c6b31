/*
 * Keeps a per-thread stack of Position values behind static push, pop, get and trace methods, each
 * thread getting its own empty stack on first use. Callers push when entering a position and pop
 * when leaving, so get reports the innermost one.
 */
package falcon;

import falcon.loader.Position;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.collections.ArrayStack;

public class PositionUtil {

  private PositionUtil() {
  }

  private static class ThreadLocalPosition extends ThreadLocal {

    @Override
    public Object initialValue() {
      return new PositionStack();
    }

    private class PositionStack {
      private final ArrayStack _positionStack= new ArrayStack();

      public PositionStack() {
      }

      public void push(Position pos) {
        _positionStack.push(pos);
      }

      public Position pop() {
        // An empty stack yields null rather than an exception.
        Position position = null;
        try {
          position = (Position) _positionStack.pop();
        } catch (EmptyStackException e) {
        } catch (NoSuchElementException e) {
        }
        return position;
      }

      /**
       * Like pop, returns null when empty, since size() - 1 is then -1 and the index error is
       * caught; otherwise it reads the last pushed element without removing it.
       */
      public Position get() {
        Position position = null;

        try {
          position = (Position) _positionStack.get(_positionStack.size() - 1);
        } catch (IndexOutOfBoundsException e) {
        } catch (NoSuchElementException e) {
        }
        return position;
      }

      /**
       * Lists positions oldest first, one per line, each indented one tab more, so three positions
       * get no tab, one tab and two tabs.
       */
      public String trace() {
        Iterator iterator = _positionStack.iterator();
        String tab = "";
        StringBuffer sb = new StringBuffer();

        while(iterator.hasNext()) {
          Object pos = iterator.next();
          sb.append(tab + pos +"\n");
          tab = tab + "\t";
        }

	    return sb.toString();
      }
    }
  }

  private static ThreadLocalPosition _pos  = new ThreadLocalPosition();

  public static String trace() {
    return ((ThreadLocalPosition.PositionStack)_pos.get()).trace();
  }

  public static Position get() {
    return ((ThreadLocalPosition.PositionStack)_pos.get()).get();
  }

  public static Position pop() {
    return ((ThreadLocalPosition.PositionStack)_pos.get()).pop();
  }

  public static void push(Position pos) {
    ((ThreadLocalPosition.PositionStack)_pos.get()).push(pos);
  }
}
