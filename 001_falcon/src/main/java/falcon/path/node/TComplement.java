/*
 * Token with the fixed text "!" whose instances differ only in line and position.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

/**
 * "!"
 */
public final class TComplement extends Token
{
    public TComplement()
    {
        // Calls super.setText because this class's own setText always throws.
        super.setText("!");
    }

    public TComplement(int line, int pos)
    {
        super.setText("!");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      return new TComplement(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTComplement(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // Any attempt to change the text fails, keeping it constant.
        throw new RuntimeException("Cannot change TComplement text.");
    }
}
