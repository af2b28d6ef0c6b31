/*
 * Constant node wrapping the single token whose text is #remove#, held in one slot that its setter
 * keeps parent-linked.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

public final class ARemoveConstant extends PConstant
{
    private TRemoveConstant _removeConstant_;

    public ARemoveConstant()
    {
    }

    public ARemoveConstant(
        @SuppressWarnings("hiding") TRemoveConstant _removeConstant_)
    {
        // Goes through the setter so a token from another tree is detached first.
        setRemoveConstant(_removeConstant_);

    }

    @Override
    public Object clone()
    {
        // The copy owns a cloned token rather than this node's token.
        return new ARemoveConstant(
            cloneNode(this._removeConstant_));
    }

    /**
     * Dispatch casts sw to Analysis, so other Switch types fail.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseARemoveConstant(this);
    }

    public TRemoveConstant getRemoveConstant()
    {
        return this._removeConstant_;
    }

    /**
     * Unlinks the previous token, removes node from any earlier parent, then adopts it; null
     * empties the slot.
     */
    public void setRemoveConstant(TRemoveConstant node)
    {
        if(this._removeConstant_ != null)
        {
            this._removeConstant_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._removeConstant_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._removeConstant_);
    }

    @Override
    void removeChild(Node child)
    {
        // Reference comparison; any other node raises RuntimeException.
        if(this._removeConstant_ == child)
        {
            this._removeConstant_ = null;
            return;
        }

        throw new RuntimeException("Not a child.");
    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // A newChild of another type fails the cast with ClassCastException.
        if(this._removeConstant_ == oldChild)
        {
            setRemoveConstant((TRemoveConstant) newChild);
            return;
        }

        throw new RuntimeException("Not a child.");
    }
}
