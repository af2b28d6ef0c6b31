/*
 * Defines the visitor contract over the permission-expression syntax tree. Each node's apply
 * method calls the matching case method here, so a visitor reacts to node kinds without type
 * tests. The getIn, setIn, getOut and setOut methods attach per-node values that a visitor
 * computes while walking, for example a partial result for a subtree. One case method exists for
 * the root, for each statement and expression alternative, and for each token kind.
 */
package falcon.ac.analysis;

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
import falcon.ac.node.EOF;
import falcon.ac.node.Node;
import falcon.ac.node.Start;
import falcon.ac.node.Switch;
import falcon.ac.node.TAnd;
import falcon.ac.node.TBlank;
import falcon.ac.node.TComplement;
import falcon.ac.node.TIdentifier;
import falcon.ac.node.TLBrace;
import falcon.ac.node.TLBraket;
import falcon.ac.node.TLParen;
import falcon.ac.node.TOr;
import falcon.ac.node.TPrivilege;
import falcon.ac.node.TRBrace;
import falcon.ac.node.TRBraket;
import falcon.ac.node.TRParen;
import falcon.ac.node.TRole;

public interface Analysis extends Switch
{
    /**
     * Per-node storage a visitor uses to pass values into a node and to collect results from it.
     */
    Object getIn(Node node);
    void setIn(Node node, Object o);
    Object getOut(Node node);
    void setOut(Node node, Object o);

    /**
     * Entry point for the tree's root node.
     */
    void caseStart(Start node);
    /**
     * Alternative cases, one for each concrete node class; a visitor decides whether and in what
     * order to descend into children.
     */
    void caseAConditionalOrExpressionStatement(AConditionalOrExpressionStatement node);
    void caseAConditionalAndExpressionConditionalOrExpression(AConditionalAndExpressionConditionalOrExpression node);
    void caseAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression node);
    void caseAExpressionConditionalAndExpression(AExpressionConditionalAndExpression node);
    void caseAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression node);
    void caseAComplementExpression(AComplementExpression node);
    void caseAStatementExpression(AStatementExpression node);
    void caseARoleExpression(ARoleExpression node);
    void caseAPrivilegeExpression(APrivilegeExpression node);
    void caseAIdentifierExpression(AIdentifierExpression node);
    /**
     * Token cases for brackets, operators, the role and privilege prefixes, identifiers, blanks
     * and end of input.
     */
    void caseTLParen(TLParen node);
    void caseTLBraket(TLBraket node);
    void caseTLBrace(TLBrace node);
    void caseTRParen(TRParen node);
    void caseTRBraket(TRBraket node);
    void caseTRBrace(TRBrace node);
    void caseTAnd(TAnd node);
    void caseTOr(TOr node);
    void caseTComplement(TComplement node);
    void caseTRole(TRole node);
    void caseTPrivilege(TPrivilege node);
    void caseTIdentifier(TIdentifier node);
    void caseTBlank(TBlank node);
    void caseEOF(EOF node);
}
