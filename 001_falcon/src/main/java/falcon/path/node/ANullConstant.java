/*
 * Constant node holding one null-literal token in a single slot, kept linked to this parent by its
 * setter.
 */
package falcon.path.node;

import falcon.path.analysis.Analysis;

public final class ANullConstant extends PConstant
{
    private TNullConstant _nullConstant_;

    public ANullConstant()
    {
    }

    public ANullConstant(
        @SuppressWarnings("hiding") TNullConstant _nullConstant_)
    {
        // Goes through the setter so a token from another tree is detached first.
        setNullConstant(_nullConstant_);

    }

    @Override
    public Object clone()
    {
        // The copy owns a cloned token rather than this node's token.
        return new ANullConstant(
            cloneNode(this._nullConstant_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseANullConstant(this);
    }

    public TNullConstant getNullConstant()
    {
        return this._nullConstant_;
    }

    /**
     * Unlinks the previous token, removes node from any earlier parent, then adopts it; null
     * empties the slot.
     */
    public void setNullConstant(TNullConstant node)
    {
        if(this._nullConstant_ != null)
        {
            this._nullConstant_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._nullConstant_ = node;
    }

    @Override
    public String toString()
    {
        return ""
            + toString(this._nullConstant_);
    }

    @Override
    void removeChild(Node child)
    {
        // Reference comparison; any other node raises RuntimeException.
        if(this._nullConstant_ == child)
        {
            this._nullConstant_ = null;
            return;
        }

        throw new RuntimeException("Not a child.");
    }

    @Override
    void replaceChild(Node oldChild, Node newChild)
    {
        // A newChild that is not a TNullConstant fails the cast with ClassCastException.
        if(this._nullConstant_ == oldChild)
        {
            setNullConstant((TNullConstant) newChild);
            return;
        }

        throw new RuntimeException("Not a child.");
    }
}
