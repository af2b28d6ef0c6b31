/*
 * Tree node for a bracketed conditional-or expression followed by a path tail, held in four child
 * slots: left bracket, expression, right bracket and tail. Each setter keeps parent links
 * consistent, so a child handed to this node is first unlinked from wherever it was. The
 * constructor, clone and replaceChild all go through these setters rather than assigning fields
 * directly. apply hands the node to the Analysis visitor, and toString joins the children in slot
 * order. removeChild and replaceChild find a child by identity and raise RuntimeException when it
 * is not in any slot.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

public final class AIndexRelativepath2 extends PRelativepath2
{
    private TLBraket _lBraket_;
    private PConditionalOrExpression _conditionalOrExpression_;
    private TRBraket _rBraket_;
    private PPathtail _pathtail_;

    /**
     * Leaves every slot null; the slots are meant to be filled later through the setters.
     */
    public AIndexRelativepath2()
    {
    }

    /**
     * Each argument goes through its setter, so a node taken from another tree is detached from
     * that tree before being adopted here.
     */
    public AIndexRelativepath2(
        @SuppressWarnings("hiding") TLBraket _lBraket_,
        @SuppressWarnings("hiding") PConditionalOrExpression _conditionalOrExpression_,
        @SuppressWarnings("hiding") TRBraket _rBraket_,
        @SuppressWarnings("hiding") PPathtail _pathtail_)
    {
        setLBraket(_lBraket_);

        setConditionalOrExpression(_conditionalOrExpression_);

        setRBraket(_rBraket_);

        setPathtail(_pathtail_);

    }

    @Override
    public Object clone()
    {
        // Builds a new node from cloneNode of each child and passes the results through the
        // constructor, so the copies become children of the new node, not of this one.
        return new AIndexRelativepath2(
            cloneNode(this._lBraket_),
            cloneNode(this._conditionalOrExpression_),
            cloneNode(this._rBraket_),
            cloneNode(this._pathtail_));
    }

    /**
     * The Switch is cast to Analysis, so any other Switch implementation fails here with
     * ClassCastException.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAIndexRelativepath2(this);
    }

    public TLBraket getLBraket()
    {
        return this._lBraket_;
    }

    /**
     * The order matters: the old child's parent link is cleared first, then node is taken out of
     * its current parent via removeChild, and only then adopted; a null argument just releases the
     * old child and empties the slot.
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

    public PConditionalOrExpression getConditionalOrExpression()
    {
        return this._conditionalOrExpression_;
    }

    public void setConditionalOrExpression(PConditionalOrExpression node)
    {
        if(this._conditionalOrExpression_ != null)
        {
            this._conditionalOrExpression_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._conditionalOrExpression_ = node;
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
        // Starting from an empty string makes the whole expression string concatenation of the
        // per-child results, in slot order: bracket, expression, bracket, tail.
        return ""
            + toString(this._lBraket_)
            + toString(this._conditionalOrExpression_)
            + toString(this._rBraket_)
            + toString(this._pathtail_);
    }

    /**
     * Matches by reference, not equals, and only nulls the field; the setters that call this set
     * the child's new parent right afterwards.
     */
    @Override
    void removeChild(Node child)
    {
        if(this._lBraket_ == child)
        {
            this._lBraket_ = null;
            return;
        }

        if(this._conditionalOrExpression_ == child)
        {
            this._conditionalOrExpression_ = null;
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

        // Reached when child sits in none of the four slots.
        throw new RuntimeException("Not a child.");
    }

    /**
     * Delegates to the matching setter so both parent links are updated; newChild must have the
     * slot's type or the cast throws ClassCastException, and a null newChild empties the slot.
     */
    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        if(this._lBraket_ == oldChild)
        {
            setLBraket((TLBraket) newChild);
            return;
        }

        if(this._conditionalOrExpression_ == oldChild)
        {
            setConditionalOrExpression((PConditionalOrExpression) newChild);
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
