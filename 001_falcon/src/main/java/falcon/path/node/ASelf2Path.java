/*
 * Path node made of a bothdot token followed by a path tail, stored in two child slots. Setters
 * keep each child's parent pointing here and are reused by the constructor, clone and
 * replaceChild. apply passes the node to the Analysis visitor, and toString joins the two
 * children's text.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

public final class ASelf2Path extends PPath
{
    private TBothdot _bothdot_;
    private PPathtail _pathtail_;

    public ASelf2Path()
    {
    }

    public ASelf2Path(
        @SuppressWarnings("hiding") TBothdot _bothdot_,
        @SuppressWarnings("hiding") PPathtail _pathtail_)
    {
        // Setting through the setters detaches arguments from any tree they already belong to.
        setBothdot(_bothdot_);

        setPathtail(_pathtail_);

    }

    @Override
    public Object clone()
    {
        // Both children are cloned, then adopted by the new node in its constructor.
        return new ASelf2Path(
            cloneNode(this._bothdot_),
            cloneNode(this._pathtail_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseASelf2Path(this);
    }

    public TBothdot getBothdot()
    {
        return this._bothdot_;
    }

    /**
     * The old child is released, node is pulled from its previous parent, then adopted; a null
     * node just empties the slot.
     */
    public void setBothdot(TBothdot node)
    {
        if(this._bothdot_ != null)
        {
            this._bothdot_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._bothdot_ = node;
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
            + toString(this._bothdot_)
            + toString(this._pathtail_);
    }

    /**
     * Matches by reference; a node in neither slot raises RuntimeException.
     */
    @Override
    void removeChild(Node child)
    {
        if(this._bothdot_ == child)
        {
            this._bothdot_ = null;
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
     * newChild is cast to the slot's type, so a mismatched node throws ClassCastException.
     */
    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._bothdot_ == oldChild)
        {
            setBothdot((TBothdot) newChild);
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
