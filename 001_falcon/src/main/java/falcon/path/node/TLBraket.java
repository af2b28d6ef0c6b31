/*
 * Left-bracket token with the fixed text "[" plus a line and position.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

/**
 * "["
 */
public final class TLBraket extends Token
{
    public TLBraket()
    {
        // Calls super.setText because the overriding setText always throws.
        super.setText("[");
    }

    public TLBraket(int line, int pos)
    {
        super.setText("[");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      // The clone keeps the source line and position.
      return new TLBraket(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTLBraket(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // The text is immutable; any change raises RuntimeException.
        throw new RuntimeException("Cannot change TLBraket text.");
    }
}
