/*
 * Token whose text is always "null", differing only in line and position.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

/**
 * "null"
 */
public final class TNullConstant extends Token
{
    public TNullConstant()
    {
        // Calls super.setText because the overriding setText below always throws.
        super.setText("null");
    }

    public TNullConstant(int line, int pos)
    {
        super.setText("null");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      // The clone keeps line and position; the text comes from the constructor.
      return new TNullConstant(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTNullConstant(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        throw new RuntimeException("Cannot change TNullConstant text.");
    }
}
