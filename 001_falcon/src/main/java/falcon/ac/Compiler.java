/*
 * Walks a parsed access-control expression depth first and builds a tree of Check objects from it.
 * Each case method leaves the Check for its subtree in the single field _check, so a parent reads
 * its children's results in the order it visits them. After the Start node has been applied,
 * getCheck returns the root.
 */
package falcon.ac;

import falcon.ac.analysis.DepthFirstAdapter;
import falcon.ac.node.AComplementExpression;
import falcon.ac.node.AConditionalAndExpressionConditionalAndExpression;
import falcon.ac.node.AConditionalAndExpressionConditionalOrExpression;
import falcon.ac.node.AConditionalOrExpressionConditionalOrExpression;
import falcon.ac.node.AConditionalOrExpressionStatement;
import falcon.ac.node.AExpressionConditionalAndExpression;
import falcon.ac.node.AIdentifierExpression;
import falcon.ac.node.APrivilegeExpression;
import falcon.ac.node.ARoleExpression;
import falcon.ac.node.AStatementExpression;
import falcon.ac.node.Start;
import falcon.ac.permission.And;
import falcon.ac.permission.Check;
import falcon.ac.permission.Not;
import falcon.ac.permission.Or;

public class Compiler extends DepthFirstAdapter {

    /**
     * The statement is visited before EOF, so _check holds the whole expression once this returns.
     */
    public void caseStart(Start node) {
        node.getPStatement().apply(this);
        node.getEOF().apply(this);
    }

    public void caseAConditionalOrExpressionStatement(
            AConditionalOrExpressionStatement node) {
        if (node.getConditionalOrExpression() != null) {
            node.getConditionalOrExpression().apply(this);
        }
    }

    public void caseAConditionalAndExpressionConditionalOrExpression(
            AConditionalAndExpressionConditionalOrExpression node) {
        if (node.getConditionalAndExpression() != null) {
            node.getConditionalAndExpression().apply(this);
        }
    }

    public void caseAConditionalOrExpressionConditionalOrExpression(
            AConditionalOrExpressionConditionalOrExpression node) {
        if (node.getConditionalOrExpression() != null) {
            node.getConditionalOrExpression().apply(this);
        }
        // The left result has to be saved before the right side is visited, because that visit
        // overwrites _check. The left operand is itself an or-expression, so a chain of a, b and c
        // builds Or(Or(a, b), c).
        Check left = _check;
        if (node.getConditionalAndExpression() != null) {
            node.getConditionalAndExpression().apply(this);
        }
        Check right = _check;
        _check = new Or(left, right);
    }

    public void caseAExpressionConditionalAndExpression(
            AExpressionConditionalAndExpression node) {
        if (node.getExpression() != null) {
            node.getExpression().apply(this);
        }
    }

    public void caseAConditionalAndExpressionConditionalAndExpression(
            AConditionalAndExpressionConditionalAndExpression node) {
        if (node.getConditionalAndExpression() != null) {
            node.getConditionalAndExpression().apply(this);
        }
        Check left = _check;
        if (node.getExpression() != null) {
            node.getExpression().apply(this);
        }
        Check right = _check;
        // Follows the same save-then-visit pattern as the or case, so chains of conjunctions also
        // nest to the left.
        _check = new And(left, right);
    }

    public void caseAComplementExpression(AComplementExpression node) {
        if (node.getExpression() != null) {
            node.getExpression().apply(this);
        }
        // Wraps whatever the operand left in _check.
        _check = new Not(_check);
    }

    public void caseAStatementExpression(AStatementExpression node) {
        if (node.getConditionalOrExpression() != null) {
            node.getConditionalOrExpression().apply(this);
        }
    }

    /**
     * The leaf cases are the only ones that create a Check without reading _check. A role
     * expression yields a role check on the identifier's text.
     */
    public void caseARoleExpression(ARoleExpression node) {
        String role = node.getIdentifier().getText();
        _check = new falcon.ac.permission.Role(role);
    }

    public void caseAPrivilegeExpression(APrivilegeExpression node) {
        String privilege = node.getIdentifier().getText();
        _check = new falcon.ac.permission.Privilege(privilege);
    }

    /**
     * A bare identifier compiles the same way as a privilege expression.
     */
    public void caseAIdentifierExpression(AIdentifierExpression node) {
        String privilege = node.getIdentifier().getText();
        _check = new falcon.ac.permission.Privilege(privilege);
    }

    private Check _check;

    /**
     * <code>_check</code> の設定値を返す.
     * 
     * @return <code>_check</code> の設定値
     */
    public Check getCheck() {
        return _check;
    }

}
