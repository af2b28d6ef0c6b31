/*
 * Walks a parsed script of statements, expressions, paths and constants depth first, visiting each
 * node's children left to right in the order they appear in the source. Each node kind has three
 * members: an in hook that runs before its children, a case method that drives the descent, and an
 * out hook that runs after its children. A subclass gets pre-order or post-order callbacks by
 * overriding only the hooks it needs. Every hook forwards to defaultIn or defaultOut, which do
 * nothing, so a plain instance holds no state and walks the whole tree with no effect. Absent
 * children are skipped, and repeated children are walked from a copy of their list.
 */
package falcon.path.analysis;

import falcon.path.node.AAbsolute2Path;
import falcon.path.node.AAbsolutePath;
import falcon.path.node.AArrayExpressionArrayExpression;
import falcon.path.node.AArrayExpressionFactor;
import falcon.path.node.AArrayListArrayList;
import falcon.path.node.AArrayTailArrayTail;
import falcon.path.node.AAssignmentStatement;
import falcon.path.node.AAttributePath;
import falcon.path.node.AAttributeRelativepath2;
import falcon.path.node.ABooleanConstant;
import falcon.path.node.ACat2Expression;
import falcon.path.node.ACatExpression;
import falcon.path.node.AComplementUnaryExpression;
import falcon.path.node.AConditionalAndExpressionConditionalAndExpression;
import falcon.path.node.AConditionalAndExpressionConditionalOrExpression;
import falcon.path.node.AConditionalOrExpressionConditionalOrExpression;
import falcon.path.node.AConditionalOrExpressionStatement;
import falcon.path.node.AConstantFactor;
import falcon.path.node.ADateConstant;
import falcon.path.node.ADatetimeConstant;
import falcon.path.node.ADivTerm;
import falcon.path.node.ADivassignmentStatement;
import falcon.path.node.AEmptyArrayList;
import falcon.path.node.AEmptyHashList;
import falcon.path.node.AEmptyScript;
import falcon.path.node.AEndPathtail;
import falcon.path.node.AEndScriptTail;
import falcon.path.node.AExpressionRelationalExpression;
import falcon.path.node.AFactorUnaryExpression;
import falcon.path.node.AFloatConstant;
import falcon.path.node.AHashAssignHashAssign;
import falcon.path.node.AHashExpressionArrayExpression;
import falcon.path.node.AHashListHashList;
import falcon.path.node.AHashTailHashTail;
import falcon.path.node.AHitPathtail;
import falcon.path.node.AHitRelativepath2;
import falcon.path.node.AHitattributePathtail;
import falcon.path.node.AHitattributeRelativepath2;
import falcon.path.node.AIdentifierPath;
import falcon.path.node.AIdentifierRelativepath2;
import falcon.path.node.AInAssignmentStatement;
import falcon.path.node.AInRelationalExpressionRelationalExpression;
import falcon.path.node.AIndexPathtail;
import falcon.path.node.AIndexRelativepath2;
import falcon.path.node.AIntegerArrayArrayExpression;
import falcon.path.node.AIntegerConstant;
import falcon.path.node.ALastPathtail;
import falcon.path.node.ALastRelativepath2;
import falcon.path.node.AMethodPathtail;
import falcon.path.node.AMethodRelativepath2;
import falcon.path.node.AMultTerm;
import falcon.path.node.ANullConstant;
import falcon.path.node.AParentPath;
import falcon.path.node.AParentRelativepath2;
import falcon.path.node.APathFactor;
import falcon.path.node.APlusUnaryExpression;
import falcon.path.node.APlusminusExpression;
import falcon.path.node.ARelationalExpressionConditionalAndExpression;
import falcon.path.node.ARelationalExpressionRelationalExpression;
import falcon.path.node.ARelative2Path;
import falcon.path.node.ARelativePathtail;
import falcon.path.node.ARemoveConstant;
import falcon.path.node.ARoot2Path;
import falcon.path.node.ARootPath;
import falcon.path.node.AScopePath;
import falcon.path.node.AScopeScope;
import falcon.path.node.AScopeSubScope;
import falcon.path.node.AScriptScriptTail;
import falcon.path.node.ASelf2Path;
import falcon.path.node.ASelfPath;
import falcon.path.node.ASelfRelativepath2;
import falcon.path.node.AStatementFactor;
import falcon.path.node.AStatementScript;
import falcon.path.node.AStringConstant;
import falcon.path.node.ATailPathtail;
import falcon.path.node.ATermExpression;
import falcon.path.node.ATimeConstant;
import falcon.path.node.AUnaryExpressionTerm;
import falcon.path.node.Node;
import falcon.path.node.PArrayTail;
import falcon.path.node.PHashTail;
import falcon.path.node.PScriptTail;
import falcon.path.node.PSubScope;
import falcon.path.node.Start;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole-script walk starts at caseStart. From there each case method visits its children with
 * this same instance, so one object sees every node of the tree. Any fields a subclass adds are
 * shared by all of its hooks for the length of the walk.
 */
public class DepthFirstAdapter extends AnalysisAdapter
{
    /**
     * Runs first in a whole-script walk, before any node of the script is visited. By default it
     * forwards to defaultIn like every other in hook.
     */
    public void inStart(Start node)
    {
        defaultIn(node);
    }

    /**
     * Runs last in a whole-script walk, after the end-of-file token, so by the time it fires every
     * other out hook in the tree has already run.
     */
    public void outStart(Start node)
    {
        defaultOut(node);
    }

    /**
     * Shared fallback for every in hook in this walker. Overriding it gives one pre-order callback
     * for all node kinds. Overriding a specific in hook replaces this call for that kind only,
     * unless the override calls it too.
     */
    public void defaultIn(Node node)
    {
        // Do nothing
    }

    /**
     * Post-order counterpart of defaultIn. Every out hook forwards here unless it is overridden,
     * and for any node it fires only after all of that node's children have been walked.
     */
    public void defaultOut(Node node)
    {
        // Do nothing
    }

    @Override
    public void caseStart(Start node)
    {
        inStart(node);
        // The script subtree is visited before the end-of-file token. Unlike the other case
        // methods, neither child is null-checked here, so a Start node must carry both or the walk
        // fails with a NullPointerException.
        node.getPScript().apply(this);
        node.getEOF().apply(this);
        outStart(node);
    }

    public void inAStatementScript(AStatementScript node)
    {
        defaultIn(node);
    }

    public void outAStatementScript(AStatementScript node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAStatementScript(AStatementScript node)
    {
        inAStatementScript(node);
        // Both children are optional. A missing child is skipped rather than visited, and the in
        // and out hooks still fire for a node that has no script start or no statement.
        if(node.getScriptstart() != null)
        {
            node.getScriptstart().apply(this);
        }
        if(node.getStatement() != null)
        {
            node.getStatement().apply(this);
        }
        {
            // The tails are walked from a copy of the node's list, so a hook that adds, removes or
            // replaces tails during the walk does not disturb this loop. A tail removed mid-walk
            // is still visited, and a tail added mid-walk is not.
            List<PScriptTail> copy = new ArrayList<PScriptTail>(node.getScriptTail());
            // Tails are visited in list order after the leading statement, so statement callbacks
            // arrive in the order the tails are stored.
            for(PScriptTail e : copy)
            {
                e.apply(this);
            }
        }
        outAStatementScript(node);
    }

    public void inAEmptyScript(AEmptyScript node)
    {
        defaultIn(node);
    }

    public void outAEmptyScript(AEmptyScript node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAEmptyScript(AEmptyScript node)
    {
        // There are no children, so only the in and out hooks fire, back to back, with no nested
        // callbacks between them.
        inAEmptyScript(node);
        outAEmptyScript(node);
    }

    public void inAScriptScriptTail(AScriptScriptTail node)
    {
        defaultIn(node);
    }

    public void outAScriptScriptTail(AScriptScriptTail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAScriptScriptTail(AScriptScriptTail node)
    {
        inAScriptScriptTail(node);
        // The separator token is visited before the statement it introduces, so a token callback
        // for the semicolon runs ahead of any callback inside that statement.
        if(node.getSemicolon() != null)
        {
            node.getSemicolon().apply(this);
        }
        if(node.getStatement() != null)
        {
            node.getStatement().apply(this);
        }
        outAScriptScriptTail(node);
    }

    public void inAEndScriptTail(AEndScriptTail node)
    {
        defaultIn(node);
    }

    public void outAEndScriptTail(AEndScriptTail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAEndScriptTail(AEndScriptTail node)
    {
        // Holds only a trailing separator. If the semicolon is absent, this node produces just its
        // in and out hooks.
        inAEndScriptTail(node);
        if(node.getSemicolon() != null)
        {
            node.getSemicolon().apply(this);
        }
        outAEndScriptTail(node);
    }

    public void inAAssignmentStatement(AAssignmentStatement node)
    {
        defaultIn(node);
    }

    public void outAAssignmentStatement(AAssignmentStatement node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAAssignmentStatement(AAssignmentStatement node)
    {
        inAAssignmentStatement(node);
        // The target path is visited first, then the operator, then the value expression. A
        // post-order subclass reaching outAAssignmentStatement has therefore already seen all
        // three, and the value's out hooks were the last to fire before it.
        if(node.getPath() != null)
        {
            node.getPath().apply(this);
        }
        if(node.getAssignop() != null)
        {
            node.getAssignop().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        outAAssignmentStatement(node);
    }

    public void inAInAssignmentStatement(AInAssignmentStatement node)
    {
        defaultIn(node);
    }

    public void outAInAssignmentStatement(AInAssignmentStatement node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAInAssignmentStatement(AInAssignmentStatement node)
    {
        // Unlike caseAAssignmentStatement, this form has no path child. Only the operator token
        // and the value expression are walked, in that order.
        inAInAssignmentStatement(node);
        if(node.getAssignop() != null)
        {
            node.getAssignop().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        outAInAssignmentStatement(node);
    }

    public void inADivassignmentStatement(ADivassignmentStatement node)
    {
        defaultIn(node);
    }

    public void outADivassignmentStatement(ADivassignmentStatement node)
    {
        defaultOut(node);
    }

    @Override
    public void caseADivassignmentStatement(ADivassignmentStatement node)
    {
        // Uses the same order as plain assignment (path, operator, value) but with a different
        // operator child, so a subclass can tell the two forms apart by which hooks fire.
        inADivassignmentStatement(node);
        if(node.getPath() != null)
        {
            node.getPath().apply(this);
        }
        if(node.getDivassignop() != null)
        {
            node.getDivassignop().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        outADivassignmentStatement(node);
    }

    public void inAConditionalOrExpressionStatement(AConditionalOrExpressionStatement node)
    {
        defaultIn(node);
    }

    public void outAConditionalOrExpressionStatement(AConditionalOrExpressionStatement node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAConditionalOrExpressionStatement(AConditionalOrExpressionStatement node)
    {
        // Wraps a bare expression used as a statement. The wrapper's hooks bracket the
        // expression's: in here, then every callback inside the expression, then out here.
        inAConditionalOrExpressionStatement(node);
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        outAConditionalOrExpressionStatement(node);
    }

    public void inAConditionalAndExpressionConditionalOrExpression(AConditionalAndExpressionConditionalOrExpression node)
    {
        defaultIn(node);
    }

    public void outAConditionalAndExpressionConditionalOrExpression(AConditionalAndExpressionConditionalOrExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAConditionalAndExpressionConditionalOrExpression(AConditionalAndExpressionConditionalOrExpression node)
    {
        // Single-child level used where no or operator appears. It adds one in/out pair around the
        // and-expression, so each level of such wrappers nests hook calls one deeper.
        inAConditionalAndExpressionConditionalOrExpression(node);
        if(node.getConditionalAndExpression() != null)
        {
            node.getConditionalAndExpression().apply(this);
        }
        outAConditionalAndExpressionConditionalOrExpression(node);
    }

    public void inAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression node)
    {
        defaultIn(node);
    }

    public void outAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression node)
    {
        // The left operand is visited in full before the or token and the right operand. Leaving
        // out wrapper nodes, a tree for a or b or c whose outer node holds a or b on its left is
        // visited as: in outer, in inner, a, or, b, out inner, or, c, out outer.
        inAConditionalOrExpressionConditionalOrExpression(node);
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        if(node.getOr() != null)
        {
            node.getOr().apply(this);
        }
        if(node.getConditionalAndExpression() != null)
        {
            node.getConditionalAndExpression().apply(this);
        }
        outAConditionalOrExpressionConditionalOrExpression(node);
    }

    public void inARelationalExpressionConditionalAndExpression(ARelationalExpressionConditionalAndExpression node)
    {
        defaultIn(node);
    }

    public void outARelationalExpressionConditionalAndExpression(ARelationalExpressionConditionalAndExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseARelationalExpressionConditionalAndExpression(ARelationalExpressionConditionalAndExpression node)
    {
        // Pass-through level. Only the relational expression is visited, bracketed by this node's
        // hooks.
        inARelationalExpressionConditionalAndExpression(node);
        if(node.getRelationalExpression() != null)
        {
            node.getRelationalExpression().apply(this);
        }
        outARelationalExpressionConditionalAndExpression(node);
    }

    public void inAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression node)
    {
        defaultIn(node);
    }

    public void outAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression node)
    {
        // Uses the same left-first shape as the or case: the left and-expression, then the and
        // token, then the relational expression on the right. Out hooks for both operands fire
        // before outAConditionalAndExpressionConditionalAndExpression.
        inAConditionalAndExpressionConditionalAndExpression(node);
        if(node.getConditionalAndExpression() != null)
        {
            node.getConditionalAndExpression().apply(this);
        }
        if(node.getAnd() != null)
        {
            node.getAnd().apply(this);
        }
        if(node.getRelationalExpression() != null)
        {
            node.getRelationalExpression().apply(this);
        }
        outAConditionalAndExpressionConditionalAndExpression(node);
    }

    public void inAExpressionRelationalExpression(AExpressionRelationalExpression node)
    {
        defaultIn(node);
    }

    public void outAExpressionRelationalExpression(AExpressionRelationalExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAExpressionRelationalExpression(AExpressionRelationalExpression node)
    {
        // Pass-through level from a relational position to a plain expression. Only that child is
        // walked.
        inAExpressionRelationalExpression(node);
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        outAExpressionRelationalExpression(node);
    }

    public void inARelationalExpressionRelationalExpression(ARelationalExpressionRelationalExpression node)
    {
        defaultIn(node);
    }

    public void outARelationalExpressionRelationalExpression(ARelationalExpressionRelationalExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseARelationalExpressionRelationalExpression(ARelationalExpressionRelationalExpression node)
    {
        // Visits the left relational expression, then the relation token, then the right
        // expression. A subclass that pushes each operand's value in its out hooks finds, at
        // outARelationalExpressionRelationalExpression, the right operand on top and the left one
        // beneath it.
        inARelationalExpressionRelationalExpression(node);
        if(node.getRelationalExpression() != null)
        {
            node.getRelationalExpression().apply(this);
        }
        if(node.getRelation() != null)
        {
            node.getRelation().apply(this);
        }
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        outARelationalExpressionRelationalExpression(node);
    }

    public void inAInRelationalExpressionRelationalExpression(AInRelationalExpressionRelationalExpression node)
    {
        defaultIn(node);
    }

    public void outAInRelationalExpressionRelationalExpression(AInRelationalExpressionRelationalExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAInRelationalExpressionRelationalExpression(AInRelationalExpressionRelationalExpression node)
    {
        // Has no left operand child. Only the relation token and the right-hand expression are
        // walked, so this node's hooks bracket exactly those two.
        inAInRelationalExpressionRelationalExpression(node);
        if(node.getRelation() != null)
        {
            node.getRelation().apply(this);
        }
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        outAInRelationalExpressionRelationalExpression(node);
    }

    public void inATermExpression(ATermExpression node)
    {
        defaultIn(node);
    }

    public void outATermExpression(ATermExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseATermExpression(ATermExpression node)
    {
        // Pass-through level from expression to term. Only the term is visited.
        inATermExpression(node);
        if(node.getTerm() != null)
        {
            node.getTerm().apply(this);
        }
        outATermExpression(node);
    }

    public void inACatExpression(ACatExpression node)
    {
        defaultIn(node);
    }

    public void outACatExpression(ACatExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseACatExpression(ACatExpression node)
    {
        // Visits the left expression, then the concatenation token, then the term. The term's
        // hooks fire only after the whole left side, including any chain nested inside it, has
        // finished.
        inACatExpression(node);
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        if(node.getCat() != null)
        {
            node.getCat().apply(this);
        }
        if(node.getTerm() != null)
        {
            node.getTerm().apply(this);
        }
        outACatExpression(node);
    }

    public void inACat2Expression(ACat2Expression node)
    {
        defaultIn(node);
    }

    public void outACat2Expression(ACat2Expression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseACat2Expression(ACat2Expression node)
    {
        // Uses the same three-step order as caseACatExpression, with the bothdot token in the
        // middle instead of the cat token.
        inACat2Expression(node);
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        if(node.getBothdot() != null)
        {
            node.getBothdot().apply(this);
        }
        if(node.getTerm() != null)
        {
            node.getTerm().apply(this);
        }
        outACat2Expression(node);
    }

    public void inAPlusminusExpression(APlusminusExpression node)
    {
        defaultIn(node);
    }

    public void outAPlusminusExpression(APlusminusExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAPlusminusExpression(APlusminusExpression node)
    {
        // Visits the left expression, the operator token, then the term. The operator is a single
        // token child visited between the two operands.
        inAPlusminusExpression(node);
        if(node.getExpression() != null)
        {
            node.getExpression().apply(this);
        }
        if(node.getPlusminus() != null)
        {
            node.getPlusminus().apply(this);
        }
        if(node.getTerm() != null)
        {
            node.getTerm().apply(this);
        }
        outAPlusminusExpression(node);
    }

    public void inAUnaryExpressionTerm(AUnaryExpressionTerm node)
    {
        defaultIn(node);
    }

    public void outAUnaryExpressionTerm(AUnaryExpressionTerm node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAUnaryExpressionTerm(AUnaryExpressionTerm node)
    {
        // Pass-through level from term to unary expression.
        inAUnaryExpressionTerm(node);
        if(node.getUnaryExpression() != null)
        {
            node.getUnaryExpression().apply(this);
        }
        outAUnaryExpressionTerm(node);
    }

    public void inADivTerm(ADivTerm node)
    {
        defaultIn(node);
    }

    public void outADivTerm(ADivTerm node)
    {
        defaultOut(node);
    }

    @Override
    public void caseADivTerm(ADivTerm node)
    {
        // Visits the left term, the division token, then the unary expression on the right. If the
        // left term is itself a division node for x / y, its out hook fires before z in x / y / z
        // is visited.
        inADivTerm(node);
        if(node.getTerm() != null)
        {
            node.getTerm().apply(this);
        }
        if(node.getDiv() != null)
        {
            node.getDiv().apply(this);
        }
        if(node.getUnaryExpression() != null)
        {
            node.getUnaryExpression().apply(this);
        }
        outADivTerm(node);
    }

    public void inAMultTerm(AMultTerm node)
    {
        defaultIn(node);
    }

    public void outAMultTerm(AMultTerm node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAMultTerm(AMultTerm node)
    {
        // Uses the same order as caseADivTerm, with the multiplication token in the middle.
        inAMultTerm(node);
        if(node.getTerm() != null)
        {
            node.getTerm().apply(this);
        }
        if(node.getMult() != null)
        {
            node.getMult().apply(this);
        }
        if(node.getUnaryExpression() != null)
        {
            node.getUnaryExpression().apply(this);
        }
        outAMultTerm(node);
    }

    public void inAPlusUnaryExpression(APlusUnaryExpression node)
    {
        defaultIn(node);
    }

    public void outAPlusUnaryExpression(APlusUnaryExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAPlusUnaryExpression(APlusUnaryExpression node)
    {
        // The sign token is visited before its operand, so a hook on the token runs ahead of
        // anything inside the operand. Stacked signs nest one node per sign, with the innermost
        // operand visited last.
        inAPlusUnaryExpression(node);
        if(node.getPlusminus() != null)
        {
            node.getPlusminus().apply(this);
        }
        if(node.getUnaryExpression() != null)
        {
            node.getUnaryExpression().apply(this);
        }
        outAPlusUnaryExpression(node);
    }

    public void inAComplementUnaryExpression(AComplementUnaryExpression node)
    {
        defaultIn(node);
    }

    public void outAComplementUnaryExpression(AComplementUnaryExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAComplementUnaryExpression(AComplementUnaryExpression node)
    {
        // The complement token is visited first, then the operand it applies to.
        // outAComplementUnaryExpression is the first point at which both have been visited.
        inAComplementUnaryExpression(node);
        if(node.getComplement() != null)
        {
            node.getComplement().apply(this);
        }
        if(node.getUnaryExpression() != null)
        {
            node.getUnaryExpression().apply(this);
        }
        outAComplementUnaryExpression(node);
    }

    public void inAFactorUnaryExpression(AFactorUnaryExpression node)
    {
        defaultIn(node);
    }

    public void outAFactorUnaryExpression(AFactorUnaryExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAFactorUnaryExpression(AFactorUnaryExpression node)
    {
        // Pass-through level from unary expression to factor.
        inAFactorUnaryExpression(node);
        if(node.getFactor() != null)
        {
            node.getFactor().apply(this);
        }
        outAFactorUnaryExpression(node);
    }

    public void inAPathFactor(APathFactor node)
    {
        defaultIn(node);
    }

    public void outAPathFactor(APathFactor node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAPathFactor(APathFactor node)
    {
        // Hands the walk into the path node family, so every path hook fires between this node's
        // in and out hooks.
        inAPathFactor(node);
        if(node.getPath() != null)
        {
            node.getPath().apply(this);
        }
        outAPathFactor(node);
    }

    public void inAConstantFactor(AConstantFactor node)
    {
        defaultIn(node);
    }

    public void outAConstantFactor(AConstantFactor node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAConstantFactor(AConstantFactor node)
    {
        // Hands the walk to a constant node, whose own case method visits its single token.
        inAConstantFactor(node);
        if(node.getConstant() != null)
        {
            node.getConstant().apply(this);
        }
        outAConstantFactor(node);
    }

    public void inAStatementFactor(AStatementFactor node)
    {
        defaultIn(node);
    }

    public void outAStatementFactor(AStatementFactor node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAStatementFactor(AStatementFactor node)
    {
        // The parentheses are visited as tokens around the inner expression, so token callbacks
        // see the left paren, then the whole expression, then the right paren.
        inAStatementFactor(node);
        if(node.getLParen() != null)
        {
            node.getLParen().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        if(node.getRParen() != null)
        {
            node.getRParen().apply(this);
        }
        outAStatementFactor(node);
    }

    public void inAArrayExpressionFactor(AArrayExpressionFactor node)
    {
        defaultIn(node);
    }

    public void outAArrayExpressionFactor(AArrayExpressionFactor node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAArrayExpressionFactor(AArrayExpressionFactor node)
    {
        // Pass-through level to the brace or bracket literal forms below.
        inAArrayExpressionFactor(node);
        if(node.getArrayExpression() != null)
        {
            node.getArrayExpression().apply(this);
        }
        outAArrayExpressionFactor(node);
    }

    public void inAHashExpressionArrayExpression(AHashExpressionArrayExpression node)
    {
        defaultIn(node);
    }

    public void outAHashExpressionArrayExpression(AHashExpressionArrayExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHashExpressionArrayExpression(AHashExpressionArrayExpression node)
    {
        // The brace tokens are visited around the hash list. For an empty list, only the two
        // braces and the empty list's in and out hooks fire.
        inAHashExpressionArrayExpression(node);
        if(node.getLBrace() != null)
        {
            node.getLBrace().apply(this);
        }
        if(node.getHashList() != null)
        {
            node.getHashList().apply(this);
        }
        if(node.getRBrace() != null)
        {
            node.getRBrace().apply(this);
        }
        outAHashExpressionArrayExpression(node);
    }

    public void inAArrayExpressionArrayExpression(AArrayExpressionArrayExpression node)
    {
        defaultIn(node);
    }

    public void outAArrayExpressionArrayExpression(AArrayExpressionArrayExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAArrayExpressionArrayExpression(AArrayExpressionArrayExpression node)
    {
        // The bracket tokens are visited around the element list. An empty list yields just the
        // brackets and the empty list's hooks.
        inAArrayExpressionArrayExpression(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getArrayList() != null)
        {
            node.getArrayList().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        outAArrayExpressionArrayExpression(node);
    }

    public void inAIntegerArrayArrayExpression(AIntegerArrayArrayExpression node)
    {
        defaultIn(node);
    }

    public void outAIntegerArrayArrayExpression(AIntegerArrayArrayExpression node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAIntegerArrayArrayExpression(AIntegerArrayArrayExpression node)
    {
        // Visits five children in source order: opening bracket, start integer, range token, end
        // integer, closing bracket. Any missing child is skipped, and the rest still run in that
        // order.
        inAIntegerArrayArrayExpression(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getFromInt() != null)
        {
            node.getFromInt().apply(this);
        }
        if(node.getTo() != null)
        {
            node.getTo().apply(this);
        }
        if(node.getToInt() != null)
        {
            node.getToInt().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        outAIntegerArrayArrayExpression(node);
    }

    public void inAHashListHashList(AHashListHashList node)
    {
        defaultIn(node);
    }

    public void outAHashListHashList(AHashListHashList node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHashListHashList(AHashListHashList node)
    {
        // The first entry comes from getHashAssign and the rest from the tail list, where each
        // tail visits its comma and then its entry. With two tails the order is entry one, comma,
        // entry two, comma, entry three.
        inAHashListHashList(node);
        if(node.getHashAssign() != null)
        {
            node.getHashAssign().apply(this);
        }
        {
            // Walked from a copy so that hooks changing the node's tail list do not affect this
            // loop, as with script tails.
            List<PHashTail> copy = new ArrayList<PHashTail>(node.getHashTail());
            for(PHashTail e : copy)
            {
                e.apply(this);
            }
        }
        outAHashListHashList(node);
    }

    public void inAEmptyHashList(AEmptyHashList node)
    {
        defaultIn(node);
    }

    public void outAEmptyHashList(AEmptyHashList node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAEmptyHashList(AEmptyHashList node)
    {
        // There are no children, so only the in and out hooks fire.
        inAEmptyHashList(node);
        outAEmptyHashList(node);
    }

    public void inAHashTailHashTail(AHashTailHashTail node)
    {
        defaultIn(node);
    }

    public void outAHashTailHashTail(AHashTailHashTail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHashTailHashTail(AHashTailHashTail node)
    {
        // The comma is visited before the entry it introduces.
        inAHashTailHashTail(node);
        if(node.getComma() != null)
        {
            node.getComma().apply(this);
        }
        if(node.getHashAssign() != null)
        {
            node.getHashAssign().apply(this);
        }
        outAHashTailHashTail(node);
    }

    public void inAHashAssignHashAssign(AHashAssignHashAssign node)
    {
        defaultIn(node);
    }

    public void outAHashAssignHashAssign(AHashAssignHashAssign node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHashAssignHashAssign(AHashAssignHashAssign node)
    {
        // Visits the key identifier, then the assignment operator, then the value expression, so
        // the key token is seen before any part of the value.
        inAHashAssignHashAssign(node);
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getAssignop() != null)
        {
            node.getAssignop().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        outAHashAssignHashAssign(node);
    }

    public void inAArrayListArrayList(AArrayListArrayList node)
    {
        defaultIn(node);
    }

    public void outAArrayListArrayList(AArrayListArrayList node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAArrayListArrayList(AArrayListArrayList node)
    {
        // The first element comes from getConditionalOrExpression and the remaining elements from
        // the tail list. Each tail visits its comma and then its element, so elements arrive in
        // source order.
        inAArrayListArrayList(node);
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        {
            // Walked from a copy, so a hook that edits this node's tail list mid-walk does not
            // change which tails this loop visits.
            List<PArrayTail> copy = new ArrayList<PArrayTail>(node.getArrayTail());
            for(PArrayTail e : copy)
            {
                e.apply(this);
            }
        }
        outAArrayListArrayList(node);
    }

    public void inAEmptyArrayList(AEmptyArrayList node)
    {
        defaultIn(node);
    }

    public void outAEmptyArrayList(AEmptyArrayList node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAEmptyArrayList(AEmptyArrayList node)
    {
        // There are no children. An empty list yields only its two hooks.
        inAEmptyArrayList(node);
        outAEmptyArrayList(node);
    }

    public void inAArrayTailArrayTail(AArrayTailArrayTail node)
    {
        defaultIn(node);
    }

    public void outAArrayTailArrayTail(AArrayTailArrayTail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAArrayTailArrayTail(AArrayTailArrayTail node)
    {
        // The comma is visited before the element that follows it.
        inAArrayTailArrayTail(node);
        if(node.getComma() != null)
        {
            node.getComma().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        outAArrayTailArrayTail(node);
    }

    public void inAScopeScope(AScopeScope node)
    {
        defaultIn(node);
    }

    public void outAScopeScope(AScopeScope node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAScopeScope(AScopeScope node)
    {
        // Visits the identifier, then the colon token. caseAScopeSubScope has the same shape and
        // differs only in which hooks fire.
        inAScopeScope(node);
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getColon() != null)
        {
            node.getColon().apply(this);
        }
        outAScopeScope(node);
    }

    public void inAScopeSubScope(AScopeSubScope node)
    {
        defaultIn(node);
    }

    public void outAScopeSubScope(AScopeSubScope node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAScopeSubScope(AScopeSubScope node)
    {
        inAScopeSubScope(node);
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getColon() != null)
        {
            node.getColon().apply(this);
        }
        outAScopeSubScope(node);
    }

    public void inAScopePath(AScopePath node)
    {
        defaultIn(node);
    }

    public void outAScopePath(AScopePath node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAScopePath(AScopePath node)
    {
        // The leading scope is visited first, then each sub-scope in list order from a copy. For a
        // scope followed by two sub-scopes, the hooks fire for the scope, sub-scope one, then
        // sub-scope two.
        inAScopePath(node);
        if(node.getScope() != null)
        {
            node.getScope().apply(this);
        }
        {
            List<PSubScope> copy = new ArrayList<PSubScope>(node.getSubScope());
            for(PSubScope e : copy)
            {
                e.apply(this);
            }
        }
        outAScopePath(node);
    }

    public void inASelfPath(ASelfPath node)
    {
        defaultIn(node);
    }

    public void outASelfPath(ASelfPath node)
    {
        defaultOut(node);
    }

    @Override
    public void caseASelfPath(ASelfPath node)
    {
        // Visits the dot token, then the tail that continues the path.
        inASelfPath(node);
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outASelfPath(node);
    }

    public void inASelf2Path(ASelf2Path node)
    {
        defaultIn(node);
    }

    public void outASelf2Path(ASelf2Path node)
    {
        defaultOut(node);
    }

    @Override
    public void caseASelf2Path(ASelf2Path node)
    {
        // Has the same shape as caseASelfPath, with the bothdot token before the tail.
        inASelf2Path(node);
        if(node.getBothdot() != null)
        {
            node.getBothdot().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outASelf2Path(node);
    }

    public void inAParentPath(AParentPath node)
    {
        defaultIn(node);
    }

    public void outAParentPath(AParentPath node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAParentPath(AParentPath node)
    {
        // Visits the dotdot token, then the tail that continues the path.
        inAParentPath(node);
        if(node.getDotdot() != null)
        {
            node.getDotdot().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAParentPath(node);
    }

    public void inAIdentifierPath(AIdentifierPath node)
    {
        defaultIn(node);
    }

    public void outAIdentifierPath(AIdentifierPath node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAIdentifierPath(AIdentifierPath node)
    {
        // Visits the identifier first and the tail last. The whole tail chain's out hooks
        // therefore fire before outAIdentifierPath.
        inAIdentifierPath(node);
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAIdentifierPath(node);
    }

    public void inAAttributePath(AAttributePath node)
    {
        defaultIn(node);
    }

    public void outAAttributePath(AAttributePath node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAAttributePath(AAttributePath node)
    {
        // Visits the at token, then the identifier, then the tail.
        inAAttributePath(node);
        if(node.getAt() != null)
        {
            node.getAt().apply(this);
        }
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAAttributePath(node);
    }

    public void inARelative2Path(ARelative2Path node)
    {
        defaultIn(node);
    }

    public void outARelative2Path(ARelative2Path node)
    {
        defaultOut(node);
    }

    @Override
    public void caseARelative2Path(ARelative2Path node)
    {
        // The scope prefix and its sub-scopes are visited first, then the relative path that
        // follows. The same prefix walk appears in caseAAbsolute2Path and caseARoot2Path.
        inARelative2Path(node);
        if(node.getScope() != null)
        {
            node.getScope().apply(this);
        }
        {
            // Walked from a copy for the same reason as the other repeated children.
            List<PSubScope> copy = new ArrayList<PSubScope>(node.getSubScope());
            for(PSubScope e : copy)
            {
                e.apply(this);
            }
        }
        if(node.getRelativepath2() != null)
        {
            node.getRelativepath2().apply(this);
        }
        outARelative2Path(node);
    }

    public void inAAbsolutePath(AAbsolutePath node)
    {
        defaultIn(node);
    }

    public void outAAbsolutePath(AAbsolutePath node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAAbsolutePath(AAbsolutePath node)
    {
        // Visits the leading slash token, then the relative path after it.
        inAAbsolutePath(node);
        if(node.getSlash() != null)
        {
            node.getSlash().apply(this);
        }
        if(node.getRelativepath2() != null)
        {
            node.getRelativepath2().apply(this);
        }
        outAAbsolutePath(node);
    }

    public void inAAbsolute2Path(AAbsolute2Path node)
    {
        defaultIn(node);
    }

    public void outAAbsolute2Path(AAbsolute2Path node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAAbsolute2Path(AAbsolute2Path node)
    {
        inAAbsolute2Path(node);
        // Combines the scope prefix with an absolute path: scope, sub-scopes, slash, then the
        // relative path, in that order.
        if(node.getScope() != null)
        {
            node.getScope().apply(this);
        }
        {
            // Walked from a copy of the sub-scope list.
            List<PSubScope> copy = new ArrayList<PSubScope>(node.getSubScope());
            for(PSubScope e : copy)
            {
                e.apply(this);
            }
        }
        if(node.getSlash() != null)
        {
            node.getSlash().apply(this);
        }
        if(node.getRelativepath2() != null)
        {
            node.getRelativepath2().apply(this);
        }
        outAAbsolute2Path(node);
    }

    public void inARootPath(ARootPath node)
    {
        defaultIn(node);
    }

    public void outARootPath(ARootPath node)
    {
        defaultOut(node);
    }

    @Override
    public void caseARootPath(ARootPath node)
    {
        // Has only a slash child, so the walk visits that one token between this node's hooks.
        inARootPath(node);
        if(node.getSlash() != null)
        {
            node.getSlash().apply(this);
        }
        outARootPath(node);
    }

    public void inARoot2Path(ARoot2Path node)
    {
        defaultIn(node);
    }

    public void outARoot2Path(ARoot2Path node)
    {
        defaultOut(node);
    }

    @Override
    public void caseARoot2Path(ARoot2Path node)
    {
        // Visits the scope prefix and sub-scopes, then the slash. Unlike caseAAbsolute2Path, there
        // is no relative path after the slash.
        inARoot2Path(node);
        if(node.getScope() != null)
        {
            node.getScope().apply(this);
        }
        {
            List<PSubScope> copy = new ArrayList<PSubScope>(node.getSubScope());
            for(PSubScope e : copy)
            {
                e.apply(this);
            }
        }
        if(node.getSlash() != null)
        {
            node.getSlash().apply(this);
        }
        outARoot2Path(node);
    }

    public void inASelfRelativepath2(ASelfRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outASelfRelativepath2(ASelfRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseASelfRelativepath2(ASelfRelativepath2 node)
    {
        // Visits the dot token and then the tail, in the same way as caseASelfPath.
        inASelfRelativepath2(node);
        if(node.getDot() != null)
        {
            node.getDot().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outASelfRelativepath2(node);
    }

    public void inAParentRelativepath2(AParentRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outAParentRelativepath2(AParentRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAParentRelativepath2(AParentRelativepath2 node)
    {
        // Visits the dotdot token and then the tail, in the same way as caseAParentPath.
        inAParentRelativepath2(node);
        if(node.getDotdot() != null)
        {
            node.getDotdot().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAParentRelativepath2(node);
    }

    public void inAIdentifierRelativepath2(AIdentifierRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outAIdentifierRelativepath2(AIdentifierRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAIdentifierRelativepath2(AIdentifierRelativepath2 node)
    {
        // Visits the identifier and then the tail, so the tail chain finishes before
        // outAIdentifierRelativepath2.
        inAIdentifierRelativepath2(node);
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAIdentifierRelativepath2(node);
    }

    public void inAAttributeRelativepath2(AAttributeRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outAAttributeRelativepath2(AAttributeRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAAttributeRelativepath2(AAttributeRelativepath2 node)
    {
        // Visits the at token, the identifier, then the tail.
        inAAttributeRelativepath2(node);
        if(node.getAt() != null)
        {
            node.getAt().apply(this);
        }
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAAttributeRelativepath2(node);
    }

    public void inALastRelativepath2(ALastRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outALastRelativepath2(ALastRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseALastRelativepath2(ALastRelativepath2 node)
    {
        // Visits an empty bracket pair, then the rest of the tail. The two bracket tokens are
        // visited back to back with nothing between them.
        inALastRelativepath2(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outALastRelativepath2(node);
    }

    public void inAIndexRelativepath2(AIndexRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outAIndexRelativepath2(AIndexRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAIndexRelativepath2(AIndexRelativepath2 node)
    {
        // The index expression between the brackets is walked in full, including any paths nested
        // inside it, before the closing bracket and the rest of the tail.
        inAIndexRelativepath2(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAIndexRelativepath2(node);
    }

    public void inAMethodRelativepath2(AMethodRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outAMethodRelativepath2(AMethodRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAMethodRelativepath2(AMethodRelativepath2 node)
    {
        // Visits seven children in source order: bracket, method name, left paren, argument list,
        // right paren, bracket, tail. The argument list is an array-list node, so arguments get
        // the same first-element-then-tails walk as an array literal.
        inAMethodRelativepath2(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getLParen() != null)
        {
            node.getLParen().apply(this);
        }
        if(node.getArrayList() != null)
        {
            node.getArrayList().apply(this);
        }
        if(node.getRParen() != null)
        {
            node.getRParen().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAMethodRelativepath2(node);
    }

    public void inAHitRelativepath2(AHitRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outAHitRelativepath2(AHitRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHitRelativepath2(AHitRelativepath2 node)
    {
        // Visits a bracket, one key/value entry, a bracket, then the tail. The entry is walked as
        // a hash literal entry is, so the same AHashAssignHashAssign hooks fire here; a subclass
        // can tell the two uses apart only through its own tracking of the enclosing node.
        inAHitRelativepath2(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getHashAssign() != null)
        {
            node.getHashAssign().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAHitRelativepath2(node);
    }

    public void inAHitattributeRelativepath2(AHitattributeRelativepath2 node)
    {
        defaultIn(node);
    }

    public void outAHitattributeRelativepath2(AHitattributeRelativepath2 node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHitattributeRelativepath2(AHitattributeRelativepath2 node)
    {
        // Has the same order as caseAHitRelativepath2, with an at token visited between the
        // opening bracket and the entry.
        inAHitattributeRelativepath2(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getAt() != null)
        {
            node.getAt().apply(this);
        }
        if(node.getHashAssign() != null)
        {
            node.getHashAssign().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAHitattributeRelativepath2(node);
    }

    public void inALastPathtail(ALastPathtail node)
    {
        defaultIn(node);
    }

    public void outALastPathtail(ALastPathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseALastPathtail(ALastPathtail node)
    {
        // Each tail form ends by visiting the next tail, so a chain nests. For three chained
        // tails, the in hooks fire in order one, two, three and the out hooks in order three, two,
        // one. outALastPathtail for the first tail therefore runs after the rest of the path.
        inALastPathtail(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outALastPathtail(node);
    }

    public void inAIndexPathtail(AIndexPathtail node)
    {
        defaultIn(node);
    }

    public void outAIndexPathtail(AIndexPathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAIndexPathtail(AIndexPathtail node)
    {
        // Follows the same order as caseAIndexPathtail's relative counterpart: bracket, index
        // expression, bracket, then the next tail.
        inAIndexPathtail(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getConditionalOrExpression() != null)
        {
            node.getConditionalOrExpression().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAIndexPathtail(node);
    }

    public void inAMethodPathtail(AMethodPathtail node)
    {
        defaultIn(node);
    }

    public void outAMethodPathtail(AMethodPathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAMethodPathtail(AMethodPathtail node)
    {
        // Follows the same seven-step order as caseAMethodRelativepath2, ending with the next
        // tail.
        inAMethodPathtail(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getIdentifier() != null)
        {
            node.getIdentifier().apply(this);
        }
        if(node.getLParen() != null)
        {
            node.getLParen().apply(this);
        }
        if(node.getArrayList() != null)
        {
            node.getArrayList().apply(this);
        }
        if(node.getRParen() != null)
        {
            node.getRParen().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAMethodPathtail(node);
    }

    public void inAHitPathtail(AHitPathtail node)
    {
        defaultIn(node);
    }

    public void outAHitPathtail(AHitPathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHitPathtail(AHitPathtail node)
    {
        // Visits a bracket, one hash entry, a bracket, then the next tail, as
        // caseAHitRelativepath2 does.
        inAHitPathtail(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getHashAssign() != null)
        {
            node.getHashAssign().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAHitPathtail(node);
    }

    public void inAHitattributePathtail(AHitattributePathtail node)
    {
        defaultIn(node);
    }

    public void outAHitattributePathtail(AHitattributePathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAHitattributePathtail(AHitattributePathtail node)
    {
        // Follows caseAHitPathtail's order, with an at token between the opening bracket and the
        // entry.
        inAHitattributePathtail(node);
        if(node.getLBraket() != null)
        {
            node.getLBraket().apply(this);
        }
        if(node.getAt() != null)
        {
            node.getAt().apply(this);
        }
        if(node.getHashAssign() != null)
        {
            node.getHashAssign().apply(this);
        }
        if(node.getRBraket() != null)
        {
            node.getRBraket().apply(this);
        }
        if(node.getPathtail() != null)
        {
            node.getPathtail().apply(this);
        }
        outAHitattributePathtail(node);
    }

    public void inARelativePathtail(ARelativePathtail node)
    {
        defaultIn(node);
    }

    public void outARelativePathtail(ARelativePathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseARelativePathtail(ARelativePathtail node)
    {
        // Visits a slash, then a relative path node. That node can itself carry a tail, so the
        // walk can alternate between the two families for as long as the path goes on.
        inARelativePathtail(node);
        if(node.getSlash() != null)
        {
            node.getSlash().apply(this);
        }
        if(node.getRelativepath2() != null)
        {
            node.getRelativepath2().apply(this);
        }
        outARelativePathtail(node);
    }

    public void inATailPathtail(ATailPathtail node)
    {
        defaultIn(node);
    }

    public void outATailPathtail(ATailPathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseATailPathtail(ATailPathtail node)
    {
        // Visits only a trailing slash. No further tail is visited, so this form ends a chain.
        inATailPathtail(node);
        if(node.getSlash() != null)
        {
            node.getSlash().apply(this);
        }
        outATailPathtail(node);
    }

    public void inAEndPathtail(AEndPathtail node)
    {
        defaultIn(node);
    }

    public void outAEndPathtail(AEndPathtail node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAEndPathtail(AEndPathtail node)
    {
        // There are no children. This form ends a tail chain, and its in and out hooks fire
        // together.
        inAEndPathtail(node);
        outAEndPathtail(node);
    }

    public void inAStringConstant(AStringConstant node)
    {
        defaultIn(node);
    }

    public void outAStringConstant(AStringConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAStringConstant(AStringConstant node)
    {
        // Each constant form wraps one token. If the token is absent, only the in and out hooks
        // fire.
        inAStringConstant(node);
        if(node.getStringConstant() != null)
        {
            node.getStringConstant().apply(this);
        }
        outAStringConstant(node);
    }

    public void inATimeConstant(ATimeConstant node)
    {
        defaultIn(node);
    }

    public void outATimeConstant(ATimeConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseATimeConstant(ATimeConstant node)
    {
        inATimeConstant(node);
        if(node.getTimeConstant() != null)
        {
            node.getTimeConstant().apply(this);
        }
        outATimeConstant(node);
    }

    public void inADateConstant(ADateConstant node)
    {
        defaultIn(node);
    }

    public void outADateConstant(ADateConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseADateConstant(ADateConstant node)
    {
        inADateConstant(node);
        if(node.getDateConstant() != null)
        {
            node.getDateConstant().apply(this);
        }
        outADateConstant(node);
    }

    public void inADatetimeConstant(ADatetimeConstant node)
    {
        defaultIn(node);
    }

    public void outADatetimeConstant(ADatetimeConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseADatetimeConstant(ADatetimeConstant node)
    {
        inADatetimeConstant(node);
        if(node.getDatetimeConstant() != null)
        {
            node.getDatetimeConstant().apply(this);
        }
        outADatetimeConstant(node);
    }

    public void inARemoveConstant(ARemoveConstant node)
    {
        defaultIn(node);
    }

    public void outARemoveConstant(ARemoveConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseARemoveConstant(ARemoveConstant node)
    {
        // Visits a single token, as the other constant forms do.
        inARemoveConstant(node);
        if(node.getRemoveConstant() != null)
        {
            node.getRemoveConstant().apply(this);
        }
        outARemoveConstant(node);
    }

    public void inAIntegerConstant(AIntegerConstant node)
    {
        defaultIn(node);
    }

    public void outAIntegerConstant(AIntegerConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAIntegerConstant(AIntegerConstant node)
    {
        inAIntegerConstant(node);
        if(node.getIntegerConstant() != null)
        {
            node.getIntegerConstant().apply(this);
        }
        outAIntegerConstant(node);
    }

    public void inAFloatConstant(AFloatConstant node)
    {
        defaultIn(node);
    }

    public void outAFloatConstant(AFloatConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseAFloatConstant(AFloatConstant node)
    {
        inAFloatConstant(node);
        if(node.getFloatConstant() != null)
        {
            node.getFloatConstant().apply(this);
        }
        outAFloatConstant(node);
    }

    public void inANullConstant(ANullConstant node)
    {
        defaultIn(node);
    }

    public void outANullConstant(ANullConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseANullConstant(ANullConstant node)
    {
        // Visits the single null token. The check here is on the child node reference and is
        // separate from what the token denotes.
        inANullConstant(node);
        if(node.getNullConstant() != null)
        {
            node.getNullConstant().apply(this);
        }
        outANullConstant(node);
    }

    public void inABooleanConstant(ABooleanConstant node)
    {
        defaultIn(node);
    }

    public void outABooleanConstant(ABooleanConstant node)
    {
        defaultOut(node);
    }

    @Override
    public void caseABooleanConstant(ABooleanConstant node)
    {
        inABooleanConstant(node);
        if(node.getBooleanConstant() != null)
        {
            node.getBooleanConstant().apply(this);
        }
        outABooleanConstant(node);
    }
}
