/*
 * Right-bracket token with the fixed text "]" plus a line and position.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

/**
 * "]"
 */
public final class TRBraket extends Token
{
    public TRBraket()
    {
        // Calls super.setText because the overriding setText always throws.
        super.setText("]");
    }

    public TRBraket(int line, int pos)
    {
        super.setText("]");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      // The clone keeps the source line and position.
      return new TRBraket(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTRBraket(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // The text is immutable; any change raises RuntimeException.
        throw new RuntimeException("Cannot change TRBraket text.");
    }
}
