/*
 * Constant node wrapping one time-constant token in its single slot, whose setter keeps the
 * token's parent link on this node.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

public final class ATimeConstant extends PConstant
{
    private TTimeConstant _timeConstant_;

    public ATimeConstant()
    {
    }

    public ATimeConstant(
        @SuppressWarnings("hiding") TTimeConstant _timeConstant_)
    {
        // Goes through the setter so a token from another tree is detached first.
        setTimeConstant(_timeConstant_);

    }

    @Override
    public Object clone()
    {
        // The copy owns a cloned token rather than this node's token.
        return new ATimeConstant(
            cloneNode(this._timeConstant_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseATimeConstant(this);
    }

    public TTimeConstant getTimeConstant()
    {
        return this._timeConstant_;
    }

    /**
     * Unlinks the previous token, removes node from any earlier parent, then adopts it; null
     * empties the slot.
     */
    public void setTimeConstant(TTimeConstant node)
    {
        if(this._timeConstant_ != null)
        {
            this._timeConstant_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._timeConstant_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._timeConstant_);
    }

    @Override
    void removeChild(Node child)
    {
        // Reference comparison; any other node raises RuntimeException.
        if(this._timeConstant_ == child)
        {
            this._timeConstant_ = null;
            return;
        }

        throw new RuntimeException("Not a child.");
    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // A newChild that is not a TTimeConstant fails the cast with ClassCastException.
        if(this._timeConstant_ == oldChild)
        {
            setTimeConstant((TTimeConstant) newChild);
            return;
        }

        throw new RuntimeException("Not a child.");
    }
}
