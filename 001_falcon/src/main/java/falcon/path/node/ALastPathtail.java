/*
 * Tree node for a bracket pair with nothing between the brackets, followed by a further path tail,
 * stored in three child slots. Because the tail slot is itself typed PPathtail, instances can
 * chain to describe several bracket pairs in a row. The constructor, clone and replaceChild all go
 * through the setters, which keep each child's parent link pointing here. apply hands the node to
 * the Analysis visitor.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

public final class ALastPathtail extends PPathtail
{
    private TLBraket _lBraket_;
    private TRBraket _rBraket_;
    private PPathtail _pathtail_;

    public ALastPathtail()
    {
    }

    public ALastPathtail(
        @SuppressWarnings("hiding") TLBraket _lBraket_,
        @SuppressWarnings("hiding") TRBraket _rBraket_,
        @SuppressWarnings("hiding") PPathtail _pathtail_)
    {
        // Uses the setters rather than direct assignment, so arguments already in another tree are
        // unlinked from it first.
        setLBraket(_lBraket_);

        setRBraket(_rBraket_);

        setPathtail(_pathtail_);

    }

    @Override
    public Object clone()
    {
        // Children are copied with cloneNode and adopted by the new node through its constructor.
        return new ALastPathtail(
            cloneNode(this._lBraket_),
            cloneNode(this._rBraket_),
            cloneNode(this._pathtail_));
    }

    /**
     * Throws ClassCastException if sw is not an Analysis.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseALastPathtail(this);
    }

    public TLBraket getLBraket()
    {
        return this._lBraket_;
    }

    /**
     * Clears the old child's parent, pulls node out of any previous parent, then adopts it; null
     * simply empties the slot.
     */
    public void setLBraket(TLBraket node)
    {
        if(this._lBraket_ != null)
        {
            this._lBraket_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._lBraket_ = node;
    }

    public TRBraket getRBraket()
    {
        return this._rBraket_;
    }

    public void setRBraket(TRBraket node)
    {
        if(this._rBraket_ != null)
        {
            this._rBraket_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._rBraket_ = node;
    }

    public PPathtail getPathtail()
    {
        return this._pathtail_;
    }

    public void setPathtail(PPathtail node)
    {
        if(this._pathtail_ != null)
        {
            this._pathtail_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._pathtail_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._lBraket_)
            + toString(this._rBraket_)
            + toString(this._pathtail_);
    }

    /**
     * Compares by reference; only the slot is cleared, and the calling setter then sets the
     * child's new parent.
     */
    @Override
    void removeChild(Node child)
    {
        if(this._lBraket_ == child)
        {
            this._lBraket_ = null;
            return;
        }

        if(this._rBraket_ == child)
        {
            this._rBraket_ = null;
            return;
        }

        if(this._pathtail_ == child)
        {
            this._pathtail_ = null;
            return;
        }

        throw new RuntimeException("Not a child.");
    }

    /**
     * newChild must match the slot type, otherwise the cast throws ClassCastException.
     */
    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._lBraket_ == oldChild)
        {
            setLBraket((TLBraket) newChild);
            return;
        }

        if(this._rBraket_ == oldChild)
        {
            setRBraket((TRBraket) newChild);
            return;
        }

        if(this._pathtail_ == oldChild)
        {
            setPathtail((PPathtail) newChild);
            return;
        }

        throw new RuntimeException("Not a child.");
    }
}
