/*
 * Provides a do-nothing base for the Analysis interface over the path-expression syntax tree. Each
 * case method, for a tree production or a token, simply hands its node to defaultCase, which is
 * empty. A subclass therefore overrides only the cases it cares about, and every other node is
 * ignored. Alongside the dispatch methods, the class keeps two side tables, in and out, that let
 * an analysis attach any value to any node. Both tables are created lazily on the first set call,
 * and a read before that returns null instead of failing. Storing null for a node erases its
 * entry, so a read of null means the node was either never set or cleared.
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
import falcon.path.node.EOF;
import falcon.path.node.Node;
import falcon.path.node.Start;
import falcon.path.node.TAnd;
import falcon.path.node.TAssignop;
import falcon.path.node.TAt;
import falcon.path.node.TBlank;
import falcon.path.node.TBooleanConstant;
import falcon.path.node.TBothdot;
import falcon.path.node.TCat;
import falcon.path.node.TColon;
import falcon.path.node.TComma;
import falcon.path.node.TComplement;
import falcon.path.node.TDateConstant;
import falcon.path.node.TDatetimeConstant;
import falcon.path.node.TDiv;
import falcon.path.node.TDivassignop;
import falcon.path.node.TDot;
import falcon.path.node.TDotdot;
import falcon.path.node.TFloatConstant;
import falcon.path.node.TIdentifier;
import falcon.path.node.TIntegerConstant;
import falcon.path.node.TLBrace;
import falcon.path.node.TLBraket;
import falcon.path.node.TLParen;
import falcon.path.node.TMult;
import falcon.path.node.TNullConstant;
import falcon.path.node.TOr;
import falcon.path.node.TPlusminus;
import falcon.path.node.TRBrace;
import falcon.path.node.TRBraket;
import falcon.path.node.TRParen;
import falcon.path.node.TRelation;
import falcon.path.node.TRemoveConstant;
import falcon.path.node.TScriptstart;
import falcon.path.node.TSemicolon;
import falcon.path.node.TSlash;
import falcon.path.node.TStringConstant;
import falcon.path.node.TTimeConstant;
import falcon.path.node.TTo;

import java.util.Hashtable;

/**
 * The class is concrete, so the language requires it to implement every Analysis method. It can be
 * used directly or extended with only the overrides needed. Each instance owns its own in and out
 * tables, so values recorded through one adapter object are not visible through another.
 */
public class AnalysisAdapter
    implements Analysis
{

    /**
     * Returns the value attached to node by setIn, or null when nothing is attached. Hashtable.get
     * matches keys by the node's equals and hashCode. Once the table exists, a null node makes
     * Hashtable.get throw NullPointerException. Before any setIn, the method returns null for any
     * argument, null included.
     */
    public Object getIn(Node node)
    {
        // A missing table means setIn has never been called on this adapter, so no node can have a
        // value yet. Checking here avoids allocating a table just to read from it.
        if(in == null)
            return null;
        else
            return in.get(node);
    }

    /**
     * Attaches obj to node for later retrieval by getIn, replacing any earlier value for the same
     * node. Example: setIn(n, a) then setIn(n, b) leaves getIn(n) returning b. A following
     * setIn(n, null) makes getIn(n) return null again.
     */
    public void setIn(Node node, Object obj)
    {
        // The table is created on the first write with capacity 1, and Hashtable grows itself as
        // more nodes are added, so adapters that attach few values stay small. The table is built
        // even when obj is null; in that case the removal below simply finds nothing.
        if(in == null)
            in = new Hashtable<Node, Object>(1);
        // Hashtable rejects null values with NullPointerException, so a null obj becomes removal
        // of the node's entry instead. As a result the table never holds a null value. A null node
        // key still throws in both branches, because Hashtable.put and Hashtable.remove both
        // reject null keys.
        if(obj != null)
            in.put(node, obj);
        else
            in.remove(node);
    }

    /**
     * Same lookup as getIn but against the separate out table. A value stored through setIn for a
     * node is not returned here, and a value stored through setOut is not returned by getIn.
     */
    public Object getOut(Node node)
    {
        // Reading before any setOut returns null without creating the table.
        if(out == null)
            return null;
        else
            return out.get(node);
    }

    /**
     * Mirror of setIn for the out table: it replaces an earlier value for the node, and passing
     * null deletes the entry rather than storing it.
     */
    public void setOut(Node node, Object obj)
    {
        // Lazy creation keeps the out table absent until an analysis actually records an outgoing
        // value, independently of whether the in table exists.
        if(out == null)
            out = new Hashtable<Node, Object>(1);
        if(obj != null)
            out.put(node, obj);
        else
            out.remove(node);
    }

    /**
     * Handles the root node of the tree. Like every case method here, it only forwards to
     * defaultCase, so an override that still wants the default handling has to call defaultCase
     * itself.
     */
    public void caseStart(Start node)
    {
        defaultCase(node);
    }

    /**
     * Production cases from here on all follow one shape: the node is passed unchanged to
     * defaultCase. Overriding one of them replaces that forwarding for that node type only; all
     * other types keep reaching defaultCase.
     */
    public void caseAStatementScript(AStatementScript node)
    {
        defaultCase(node);
    }

    public void caseAEmptyScript(AEmptyScript node)
    {
        defaultCase(node);
    }

    public void caseAScriptScriptTail(AScriptScriptTail node)
    {
        defaultCase(node);
    }

    public void caseAEndScriptTail(AEndScriptTail node)
    {
        defaultCase(node);
    }

    /**
     * Plain assignment, in-assignment and div-assignment are separate node types with separate
     * cases, so an analysis can treat each differently even though all three reach defaultCase
     * here.
     */
    public void caseAAssignmentStatement(AAssignmentStatement node)
    {
        defaultCase(node);
    }

    public void caseAInAssignmentStatement(AInAssignmentStatement node)
    {
        defaultCase(node);
    }

    public void caseADivassignmentStatement(ADivassignmentStatement node)
    {
        defaultCase(node);
    }

    public void caseAConditionalOrExpressionStatement(AConditionalOrExpressionStatement node)
    {
        defaultCase(node);
    }

    public void caseAConditionalAndExpressionConditionalOrExpression(AConditionalAndExpressionConditionalOrExpression node)
    {
        defaultCase(node);
    }

    public void caseAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression node)
    {
        defaultCase(node);
    }

    public void caseARelationalExpressionConditionalAndExpression(ARelationalExpressionConditionalAndExpression node)
    {
        defaultCase(node);
    }

    public void caseAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression node)
    {
        defaultCase(node);
    }

    public void caseAExpressionRelationalExpression(AExpressionRelationalExpression node)
    {
        defaultCase(node);
    }

    public void caseARelationalExpressionRelationalExpression(ARelationalExpressionRelationalExpression node)
    {
        defaultCase(node);
    }

    /**
     * The in form of a relational expression has its own case, apart from the ordinary relational
     * form. Overriding one of the two does not change what happens for the other.
     */
    public void caseAInRelationalExpressionRelationalExpression(AInRelationalExpressionRelationalExpression node)
    {
        defaultCase(node);
    }

    public void caseATermExpression(ATermExpression node)
    {
        defaultCase(node);
    }

    public void caseACatExpression(ACatExpression node)
    {
        defaultCase(node);
    }

    public void caseACat2Expression(ACat2Expression node)
    {
        defaultCase(node);
    }

    public void caseAPlusminusExpression(APlusminusExpression node)
    {
        defaultCase(node);
    }

    public void caseAUnaryExpressionTerm(AUnaryExpressionTerm node)
    {
        defaultCase(node);
    }

    public void caseADivTerm(ADivTerm node)
    {
        defaultCase(node);
    }

    public void caseAMultTerm(AMultTerm node)
    {
        defaultCase(node);
    }

    public void caseAPlusUnaryExpression(APlusUnaryExpression node)
    {
        defaultCase(node);
    }

    public void caseAComplementUnaryExpression(AComplementUnaryExpression node)
    {
        defaultCase(node);
    }

    public void caseAFactorUnaryExpression(AFactorUnaryExpression node)
    {
        defaultCase(node);
    }

    /**
     * Each factor alternative has its own case. A subclass that overrides only some of them sees
     * the rest pass silently into the empty defaultCase, so a missed override shows up as nothing
     * happening rather than as an error.
     */
    public void caseAPathFactor(APathFactor node)
    {
        defaultCase(node);
    }

    public void caseAConstantFactor(AConstantFactor node)
    {
        defaultCase(node);
    }

    public void caseAStatementFactor(AStatementFactor node)
    {
        defaultCase(node);
    }

    public void caseAArrayExpressionFactor(AArrayExpressionFactor node)
    {
        defaultCase(node);
    }

    public void caseAHashExpressionArrayExpression(AHashExpressionArrayExpression node)
    {
        defaultCase(node);
    }

    public void caseAArrayExpressionArrayExpression(AArrayExpressionArrayExpression node)
    {
        defaultCase(node);
    }

    public void caseAIntegerArrayArrayExpression(AIntegerArrayArrayExpression node)
    {
        defaultCase(node);
    }

    public void caseAHashListHashList(AHashListHashList node)
    {
        defaultCase(node);
    }

    /**
     * Empty hash lists and empty array lists are their own node types with their own cases. An
     * override of caseAHashListHashList alone does not see an empty hash list, which still goes to
     * defaultCase.
     */
    public void caseAEmptyHashList(AEmptyHashList node)
    {
        defaultCase(node);
    }

    public void caseAHashTailHashTail(AHashTailHashTail node)
    {
        defaultCase(node);
    }

    public void caseAHashAssignHashAssign(AHashAssignHashAssign node)
    {
        defaultCase(node);
    }

    public void caseAArrayListArrayList(AArrayListArrayList node)
    {
        defaultCase(node);
    }

    public void caseAEmptyArrayList(AEmptyArrayList node)
    {
        defaultCase(node);
    }

    public void caseAArrayTailArrayTail(AArrayTailArrayTail node)
    {
        defaultCase(node);
    }

    public void caseAScopeScope(AScopeScope node)
    {
        defaultCase(node);
    }

    public void caseAScopeSubScope(AScopeSubScope node)
    {
        defaultCase(node);
    }

    /**
     * Path alternatives, relativepath2 alternatives and pathtail alternatives are separate node
     * types with separate cases. Overriding the cases of one group leaves the other two groups
     * going to defaultCase.
     */
    public void caseAScopePath(AScopePath node)
    {
        defaultCase(node);
    }

    public void caseASelfPath(ASelfPath node)
    {
        defaultCase(node);
    }

    public void caseASelf2Path(ASelf2Path node)
    {
        defaultCase(node);
    }

    public void caseAParentPath(AParentPath node)
    {
        defaultCase(node);
    }

    public void caseAIdentifierPath(AIdentifierPath node)
    {
        defaultCase(node);
    }

    public void caseAAttributePath(AAttributePath node)
    {
        defaultCase(node);
    }

    public void caseARelative2Path(ARelative2Path node)
    {
        defaultCase(node);
    }

    public void caseAAbsolutePath(AAbsolutePath node)
    {
        defaultCase(node);
    }

    public void caseAAbsolute2Path(AAbsolute2Path node)
    {
        defaultCase(node);
    }

    public void caseARootPath(ARootPath node)
    {
        defaultCase(node);
    }

    public void caseARoot2Path(ARoot2Path node)
    {
        defaultCase(node);
    }

    public void caseASelfRelativepath2(ASelfRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseAParentRelativepath2(AParentRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseAIdentifierRelativepath2(AIdentifierRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseAAttributeRelativepath2(AAttributeRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseALastRelativepath2(ALastRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseAIndexRelativepath2(AIndexRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseAMethodRelativepath2(AMethodRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseAHitRelativepath2(AHitRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseAHitattributeRelativepath2(AHitattributeRelativepath2 node)
    {
        defaultCase(node);
    }

    public void caseALastPathtail(ALastPathtail node)
    {
        defaultCase(node);
    }

    public void caseAIndexPathtail(AIndexPathtail node)
    {
        defaultCase(node);
    }

    public void caseAMethodPathtail(AMethodPathtail node)
    {
        defaultCase(node);
    }

    public void caseAHitPathtail(AHitPathtail node)
    {
        defaultCase(node);
    }

    public void caseAHitattributePathtail(AHitattributePathtail node)
    {
        defaultCase(node);
    }

    public void caseARelativePathtail(ARelativePathtail node)
    {
        defaultCase(node);
    }

    public void caseATailPathtail(ATailPathtail node)
    {
        defaultCase(node);
    }

    public void caseAEndPathtail(AEndPathtail node)
    {
        defaultCase(node);
    }

    /**
     * Constant alternatives each get a case, separate from the token cases further down for the
     * matching constant tokens. For example, overriding caseAIntegerConstant does not change what
     * happens in caseTIntegerConstant.
     */
    public void caseAStringConstant(AStringConstant node)
    {
        defaultCase(node);
    }

    public void caseATimeConstant(ATimeConstant node)
    {
        defaultCase(node);
    }

    public void caseADateConstant(ADateConstant node)
    {
        defaultCase(node);
    }

    public void caseADatetimeConstant(ADatetimeConstant node)
    {
        defaultCase(node);
    }

    public void caseARemoveConstant(ARemoveConstant node)
    {
        defaultCase(node);
    }

    public void caseAIntegerConstant(AIntegerConstant node)
    {
        defaultCase(node);
    }

    public void caseAFloatConstant(AFloatConstant node)
    {
        defaultCase(node);
    }

    public void caseANullConstant(ANullConstant node)
    {
        defaultCase(node);
    }

    public void caseABooleanConstant(ABooleanConstant node)
    {
        defaultCase(node);
    }

    /**
     * Token cases begin here. Leaf tokens such as brackets, operators, literals and identifiers
     * also route to defaultCase, so a subclass overriding defaultCase receives both productions
     * and tokens unless a more specific case is overridden.
     */
    public void caseTScriptstart(TScriptstart node)
    {
        defaultCase(node);
    }

    public void caseTFloatConstant(TFloatConstant node)
    {
        defaultCase(node);
    }

    public void caseTLParen(TLParen node)
    {
        defaultCase(node);
    }

    public void caseTLBraket(TLBraket node)
    {
        defaultCase(node);
    }

    public void caseTLBrace(TLBrace node)
    {
        defaultCase(node);
    }

    public void caseTRParen(TRParen node)
    {
        defaultCase(node);
    }

    public void caseTRBraket(TRBraket node)
    {
        defaultCase(node);
    }

    public void caseTRBrace(TRBrace node)
    {
        defaultCase(node);
    }

    public void caseTRelation(TRelation node)
    {
        defaultCase(node);
    }

    public void caseTPlusminus(TPlusminus node)
    {
        defaultCase(node);
    }

    public void caseTMult(TMult node)
    {
        defaultCase(node);
    }

    public void caseTAnd(TAnd node)
    {
        defaultCase(node);
    }

    public void caseTOr(TOr node)
    {
        defaultCase(node);
    }

    public void caseTTo(TTo node)
    {
        defaultCase(node);
    }

    public void caseTComplement(TComplement node)
    {
        defaultCase(node);
    }

    public void caseTAssignop(TAssignop node)
    {
        defaultCase(node);
    }

    public void caseTComma(TComma node)
    {
        defaultCase(node);
    }

    public void caseTSemicolon(TSemicolon node)
    {
        defaultCase(node);
    }

    public void caseTDiv(TDiv node)
    {
        defaultCase(node);
    }

    public void caseTCat(TCat node)
    {
        defaultCase(node);
    }

    public void caseTDivassignop(TDivassignop node)
    {
        defaultCase(node);
    }

    public void caseTSlash(TSlash node)
    {
        defaultCase(node);
    }

    public void caseTDotdot(TDotdot node)
    {
        defaultCase(node);
    }

    public void caseTDot(TDot node)
    {
        defaultCase(node);
    }

    public void caseTBothdot(TBothdot node)
    {
        defaultCase(node);
    }

    public void caseTAt(TAt node)
    {
        defaultCase(node);
    }

    public void caseTColon(TColon node)
    {
        defaultCase(node);
    }

    public void caseTNullConstant(TNullConstant node)
    {
        defaultCase(node);
    }

    public void caseTIntegerConstant(TIntegerConstant node)
    {
        defaultCase(node);
    }

    public void caseTStringConstant(TStringConstant node)
    {
        defaultCase(node);
    }

    public void caseTBooleanConstant(TBooleanConstant node)
    {
        defaultCase(node);
    }

    public void caseTTimeConstant(TTimeConstant node)
    {
        defaultCase(node);
    }

    public void caseTDateConstant(TDateConstant node)
    {
        defaultCase(node);
    }

    public void caseTDatetimeConstant(TDatetimeConstant node)
    {
        defaultCase(node);
    }

    public void caseTRemoveConstant(TRemoveConstant node)
    {
        defaultCase(node);
    }

    public void caseTIdentifier(TIdentifier node)
    {
        defaultCase(node);
    }

    public void caseTBlank(TBlank node)
    {
        defaultCase(node);
    }

    /**
     * The end-of-input marker is handled like any other token and reaches defaultCase unless
     * overridden.
     */
    public void caseEOF(EOF node)
    {
        defaultCase(node);
    }

    /**
     * Fallback for every case method above. It is empty here, so by default handling a node has no
     * effect and returns normally. Overriding it gives a single place to act on all node kinds
     * whose specific case is not overridden.
     */
    public void defaultCase(Node node)
    {
    }

    /**
     * Values attached by setIn, keyed by node; the field stays null until the first setIn call.
     */
    private Hashtable<Node, Object> in;
    /**
     * Values attached by setOut, kept apart from in; the field stays null until the first setOut
     * call.
     */
    private Hashtable<Node, Object> out;
}
