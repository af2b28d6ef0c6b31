/*
 * Token fixed to the text "#remove#", differing only in line and position.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

/**
 * "#remove#"
 */
public final class TRemoveConstant extends Token
{
    public TRemoveConstant()
    {
        // Calls super.setText because the overriding setText below always throws.
        super.setText("#remove#");
    }

    public TRemoveConstant(int line, int pos)
    {
        super.setText("#remove#");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      // The clone keeps line and position; the text comes from the constructor.
      return new TRemoveConstant(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTRemoveConstant(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // Blocks any text change so the token always reads "#remove#".
        throw new RuntimeException("Cannot change TRemoveConstant text.");
    }
}
