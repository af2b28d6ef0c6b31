/*
 * Token with the fixed text "?=" whose instances differ only in line and position.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

/**
 * "?="
 */
public final class TScriptstart extends Token
{
    public TScriptstart()
    {
        // Calls super.setText because this class's own setText always throws.
        super.setText("?=");
    }

    public TScriptstart(int line, int pos)
    {
        super.setText("?=");
        setLine(line);
        setPos(pos);
    }

    @Override
    public Object clone()
    {
      return new TScriptstart(getLine(), getPos());
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTScriptstart(this);
    }

    @Override
    public void setText(@SuppressWarnings("unused") String text)
    {
        // Any attempt to change the text fails, keeping it constant.
        throw new RuntimeException("Cannot change TScriptstart text.");
    }
}
