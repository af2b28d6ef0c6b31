/*
 * Runs a conditional pipeline step gated by a permission expression. The factory sorts the parsed
 * inner tags. Explicit Then and Else children are stored as they are, while any other Executable
 * children are gathered into an implicit Then. The "permission" attribute is turned into a
 * Permission. execute checks that Permission against the current ACL. It then runs the Then
 * branch, the pipe's own filters, or the Else branch, and returns the input unchanged when the
 * chosen branch is missing.
 */
package falcon.ac;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Pipe;
import falcon.statement.Else;
import falcon.statement.StatementException;
import falcon.statement.Then;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class If extends Pipe {

  /**
   * Set by the factory and dereferenced at the start of execute, so it must be set before execute
   * runs.
   */
  private Permission _permission;
  private Then _then;
  private Else _else;

  public static If factory(String tag, Map atts, List innerTag) throws ExecuteException {
    If ifTag = new If();
    Then thenTag = null;
    Iterator iterator = innerTag.iterator();
    while (iterator.hasNext()) {
      Object obj = iterator.next();
      if (obj instanceof Then) {
        // An explicit Then or Else is rejected with code 4012 once the If itself holds filters.
        if (ifTag.getFilter().size() != 0) {
          throw new StatementException("", 4012);
        }
        ifTag.setThen((Then) obj);
      
      }
      else if (obj instanceof Else) {
        if (ifTag.getFilter().size() != 0) {
          throw new StatementException("", 4012);
        }
        ifTag.setElse((Else) obj);
      }
      else if (obj instanceof Executable) {
        // A loose executable is rejected once both an explicit Then and an Else have been seen;
        // loose executables that appear before them are still gathered.
        if (ifTag.getThen() != null && ifTag.getElse() != null) {
          throw new StatementException("", 4012);
        }
        if (thenTag == null) {
          thenTag = new Then();
        }
        thenTag.addFilter(obj);
      }
    }
    // The gathered implicit Then is used only when no explicit Then was given; otherwise its
    // executables are dropped.
    if (ifTag.getThen() == null && thenTag != null) {
      ifTag.setThen(thenTag);
    }
    ifTag.setPermission(
      AccessControlUtil.toPermission(
        AttributeUtil.toString(atts, "permission")
      )
    );
    return ifTag;
  }

  /**
     Execute statement.
     @param in Input object.
     @return Result object.
  */
  public Object execute(Object in) throws ExecuteException {
    // When the permission is granted and neither branch exists, the pipe's own filters run; when
    // only an Else exists, the input falls through unchanged.
    if (_permission.check()) {
      if (_then == null && _else == null) {
        return executeFilter(in);
      }
      else if (_then != null) {
        return _then.execute(in);
      }
      else {
        return in;
      }
    }
    else if (_else != null) {
      return _else.execute(in);
    }
    else {
      return in;
    }
  }

  public Permission getPermission() {
    return _permission;
  }

  public void setPermission(Permission permission) {
    _permission = permission;
  }

  public Else getElse() {
    return _else;
  }

  public Then getThen() {
    return _then;
  }

  public void setElse(Else elseTag) {
    _else = elseTag;
  }

  public void setThen(Then then) {
    _then = then;
  }

}
