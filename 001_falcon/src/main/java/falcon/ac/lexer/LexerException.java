/*
 * Checked error from lexing permission text, which Permission.parse wraps as CompileException
 * 3001.
 */
package falcon.ac.lexer;

@SuppressWarnings("serial")
public class LexerException extends Exception {
  public LexerException(String message) {
    super(message);
  }
}
