/*
 * A fixed-text "[" token. The constructors set the text through super.setText because the
 * overriding setText always throws, which keeps the text fixed. clone keeps the line and position.
 */
package falcon.ac.node;

import falcon.ac.analysis.Analysis;

@SuppressWarnings("nls")
public final class TLBraket extends Token {

  public TLBraket() {
    super.setText("[");
  }

  public TLBraket(int line, int pos) {
    super.setText("[");
    setLine(line);
    setPos(pos);
  }

  @Override
  public Object clone() {
    return new TLBraket(getLine(), getPos());
  }

  public void apply(Switch sw) {
    ((Analysis)sw).caseTLBraket(this);
  }

  public void setText(@SuppressWarnings("unused") String text) {
    throw new RuntimeException("Cannot change TLBraket text.");
  }
}
