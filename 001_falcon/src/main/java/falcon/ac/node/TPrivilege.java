/*
 * A fixed-text "privilege:" token. The constructors set the text through super.setText because the
 * overriding setText always throws, which keeps the text fixed. clone keeps the line and position.
 */
package falcon.ac.node;

import falcon.ac.analysis.Analysis;

@SuppressWarnings("nls")
public final class TPrivilege extends Token {

  public TPrivilege() {
    super.setText("privilege:");
  }

  public TPrivilege(int line, int pos) {
    super.setText("privilege:");
    setLine(line);
    setPos(pos);
  }

  @Override
  public Object clone() {
    return new TPrivilege(getLine(), getPos());
  }

  public void apply(Switch sw) {
    ((Analysis)sw).caseTPrivilege(this);
  }

  public void setText(@SuppressWarnings("unused") String text) {
    throw new RuntimeException("Cannot change TPrivilege text.");
  }
}
