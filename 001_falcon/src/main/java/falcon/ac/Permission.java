/*
 * Compiles a textual permission expression into a Check and evaluates it against the current ACL.
 * A constructor lexes and parses the code into a syntax tree, then walks the tree with a Compiler
 * to obtain the Check. Parser, lexer and IO failures all become CompileException with code 3001.
 * check() fetches the ACL from AccessControlUtil, denies when none is set, and wraps evaluation
 * runtime errors as EvaluateException 3002. The static check compiles and evaluates in one call.
 */
package falcon.ac;

import falcon.ExecuteException;
import falcon.ac.lexer.Lexer;
import falcon.ac.lexer.LexerException;
import falcon.ac.node.Node;
import falcon.ac.parser.Parser;
import falcon.ac.parser.ParserException;
import falcon.ac.permission.Check;
import falcon.path.CompileException;
import falcon.path.CompileRuntimeException;
import falcon.path.EvaluateException;
import falcon.path.EvaluateRuntimeException;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;

public class Permission implements Serializable {

  /** Compiled permission check. */
  private final Check _check;
  /**
   * Source text returned by toString; it is set only by parse(String), so it stays null for
   * instances built from a Reader.
   */
  private String _strScript;
  
  public static Object check(String code) throws ExecuteException {
    Permission eval = new Permission(code);
    return eval.check();
  }

  /**
   * A null code makes parse and compile both return null, leaving _check null.
   */
  public Permission(String code) throws CompileException {
    Node ast = parse(code);
    _check = compile(ast);
  }

  public Permission(Reader in) throws CompileException {
    Node ast = parse(in);
    _check = compile(ast);
  }

  public boolean check() throws ExecuteException {
    Acl acl = AccessControlUtil.getAcl();
    // Without an installed ACL the permission is denied rather than raising an error.
    if (acl == null) {
      return false;
    }
    try {
      return _check.check(acl);
    }
    catch (EvaluateRuntimeException e) {
      throw new EvaluateException(e, 3002);
    }
  }

  private Node parse(Reader in) throws CompileException {
    try {
      Lexer lexer = new Lexer(new PushbackReader(in, 1024));
      Parser parser = new Parser(lexer);
      Node ast = parser.parse();
      return ast;
    }
    catch (ParserException e) {
      throw new CompileException(e, 3001);
    }
    catch (LexerException e) {
      throw new CompileException(e, 3001);
    }
    catch (IOException e) {
      throw new CompileException(e, 3001);
    }
  }
  
  public Node parse(String code) throws CompileException {
    if (code != null) {
      try {
        _strScript = code;
        return parse(new StringReader(code));
      }
      catch (CompileException e) {
        // The message is prefixed with the source text, so code "x" with message "m" yields "x:m".
        throw new CompileException(
          code + ":" + e.getMessage(),
          3001);
      }
    }
    else {
      return null;
    }
  }

  public Check compile(Node ast) throws CompileException {
    if (ast != null) {
      try {
        Compiler compiler = new Compiler();
        // The compiler visits the tree as a Switch and accumulates the Check, which is read only
        // after apply returns.
        ast.apply(compiler);
        Check check = compiler.getCheck();
        return check;
      }
      catch (CompileRuntimeException e) {
        throw new CompileException(e, 3001);
      }
    }
    else {
      return null;
    }
  }

  public String toString() {
    return _strScript;
  }
  
}
