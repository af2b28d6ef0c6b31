/*
 * A statement node that holds a single or-expression child. The setter keeps parent links
 * consistent: it clears the old child's parent and detaches the new child from any previous parent
 * before adopting it. apply dispatches to the Analysis visitor, and clone copies the child
 * subtree. removeChild and replaceChild let a child detach or swap itself through its parent.
 */
package falcon.ac.node;

import falcon.ac.analysis.Analysis;

@SuppressWarnings("nls")
public final class AConditionalOrExpressionStatement extends PStatement {
  
  private PConditionalOrExpression _conditionalOrExpression_;

  public AConditionalOrExpressionStatement() {
  }

  public AConditionalOrExpressionStatement(
    PConditionalOrExpression _conditionalOrExpression_) {
    setConditionalOrExpression(_conditionalOrExpression_);

  }

  @Override
  public Object clone() {
    return new AConditionalOrExpressionStatement(
      cloneNode(_conditionalOrExpression_));
  }

  /**
   * The cast means any Switch that is not an Analysis throws ClassCastException.
   */
  public void apply(Switch sw) {
    ((Analysis)sw).caseAConditionalOrExpressionStatement(this);
  }

  public PConditionalOrExpression getConditionalOrExpression() {
    return _conditionalOrExpression_;
  }

  public void setConditionalOrExpression(PConditionalOrExpression node) {
    // Clears the outgoing child's parent link so it no longer points here.
    if (_conditionalOrExpression_ != null) {
      _conditionalOrExpression_.parent(null);
    }

    if (node != null) {
      // Removes the node from its previous parent first, so it sits under only one parent.
      if (node.parent() != null) {
        node.parent().removeChild(node);
      }

      node.parent(this);
    }

    _conditionalOrExpression_ = node;
  }

  @Override
  public String toString() {
    return ""
           + toString(_conditionalOrExpression_);
  }

  @Override
  void removeChild(@SuppressWarnings("unused") Node child) {
    // Remove child
    if (_conditionalOrExpression_ == child) {
      _conditionalOrExpression_ = null;
      return;
    }

    throw new RuntimeException("Not a child.");
  }

  @Override
  void replaceChild(
    @SuppressWarnings("unused") Node oldChild,
    @SuppressWarnings("unused") Node newChild) {
    // Replace child
    if (_conditionalOrExpression_ == oldChild) {
      // Goes through the setter so the new child's parent links are updated as well.
      setConditionalOrExpression((PConditionalOrExpression)newChild);
      return;
    }

    throw new RuntimeException("Not a child.");
  }
}
