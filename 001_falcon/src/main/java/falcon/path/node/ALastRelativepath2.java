/*
 * Relative-path node made of an empty bracket pair and a following path tail; it has the same
 * shape as AIndexRelativepath2 minus the expression slot. Children live in three slots whose
 * setters keep parent links consistent, and the constructor, clone and replaceChild reuse those
 * setters. apply routes the node to the Analysis visitor, and toString emits the children in slot
 * order.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

public final class ALastRelativepath2 extends PRelativepath2
{
    private TLBraket _lBraket_;
    private TRBraket _rBraket_;
    private PPathtail _pathtail_;

    public ALastRelativepath2()
    {
    }

    public ALastRelativepath2(
        @SuppressWarnings("hiding") TLBraket _lBraket_,
        @SuppressWarnings("hiding") TRBraket _rBraket_,
        @SuppressWarnings("hiding") PPathtail _pathtail_)
    {
        // Each argument is detached from any former parent before being adopted here.
        setLBraket(_lBraket_);

        setRBraket(_rBraket_);

        setPathtail(_pathtail_);

    }

    @Override
    public Object clone()
    {
        // The cloned children become children of the new node via its constructor, not of this
        // one.
        return new ALastRelativepath2(
            cloneNode(this._lBraket_),
            cloneNode(this._rBraket_),
            cloneNode(this._pathtail_));
    }

    /**
     * Only an Analysis can be passed; any other Switch triggers ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseALastRelativepath2(this);
    }

    public TLBraket getLBraket()
    {
        return this._lBraket_;
    }

    /**
     * Steps run in order: release the old child, detach node from its current parent, adopt it,
     * store it; passing null releases the old child and leaves the slot empty.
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
     * Identity match across the three slots; an unknown child raises RuntimeException.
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
     * Routes through the setters so the old child loses its parent link and the new one gains it.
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
