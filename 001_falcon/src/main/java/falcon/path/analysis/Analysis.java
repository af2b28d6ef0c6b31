/*
 * Declares a visitor over the falcon.path.node tree, with one void case method per node class and
 * four accessors that attach an arbitrary in-value and out-value to any Node. Since none of the
 * case methods returns anything, the in/out accessors are the interface's own channel for carrying
 * values from one case call to another; anything else must live in fields of the implementation.
 * Extending Switch lets an implementation be passed wherever a Switch is expected. The interface
 * itself fixes no call order: which cases run, and when, is decided by whatever walks the tree and
 * by the implementing class.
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
import falcon.path.node.Switch;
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

/**
 * A concrete implementation must supply a body for every method declared here, because none of
 * them is a default method; the case methods are added on top of whatever Switch itself declares.
 */
public interface Analysis extends Switch {
    /**
     * Returns plain Object, so the caller has to cast to whatever type it stored; the interface
     * sets no value for a node that was never given one and leaves that case to the
     * implementation.
     */
    Object getIn(Node node);

    /**
     * Accepts any Object, null included, for a given node instance; whether a second call for the
     * same node replaces the first is decided by the implementation, not here.
     */
    void setIn(Node node, Object in);

    /**
     * The case methods return void, so a result computed while visiting a node can only come back
     * to the code that started the visit through this accessor or through the implementation's own
     * fields.
     */
    Object getOut(Node node);

    /**
     * Stores a node's result; paired with getOut it lets a case for an outer node read what the
     * cases for inner nodes produced, provided those ran first.
     */
    void setOut(Node node, Object out);

    /**
     * Start and the A-prefixed cases up to caseABooleanConstant each receive their node typed
     * exactly, so an implementation can use that class's own members without casting from Node.
     */
    void caseStart(Start node);

    /**
     * AStatementScript and AEmptyScript arrive through separate methods, so handling one says
     * nothing about the other; the same holds for the two script-tail classes that follow.
     */
    void caseAStatementScript(AStatementScript node);

    void caseAEmptyScript(AEmptyScript node);

    void caseAScriptScriptTail(AScriptScriptTail node);

    void caseAEndScriptTail(AEndScriptTail node);

    /**
     * The three statement classes with assignment in their names each get their own case and none
     * delegates to another here, so logic shared by them has to be written in each body or in a
     * common helper.
     */
    void caseAAssignmentStatement(AAssignmentStatement node);

    void caseAInAssignmentStatement(AInAssignmentStatement node);

    void caseADivassignmentStatement(ADivassignmentStatement node);

    void caseAConditionalOrExpressionStatement(AConditionalOrExpressionStatement node);

    /**
     * The or-level, and-level and relational-level alternatives are told apart purely by parameter
     * type; an implementation picks behaviour per method, with no flag on the node needed.
     */
    void caseAConditionalAndExpressionConditionalOrExpression(AConditionalAndExpressionConditionalOrExpression node);

    void caseAConditionalOrExpressionConditionalOrExpression(AConditionalOrExpressionConditionalOrExpression node);

    void caseARelationalExpressionConditionalAndExpression(ARelationalExpressionConditionalAndExpression node);

    void caseAConditionalAndExpressionConditionalAndExpression(AConditionalAndExpressionConditionalAndExpression node);

    void caseAExpressionRelationalExpression(AExpressionRelationalExpression node);

    void caseARelationalExpressionRelationalExpression(ARelationalExpressionRelationalExpression node);

    void caseAInRelationalExpressionRelationalExpression(AInRelationalExpressionRelationalExpression node);

    /**
     * ATermExpression, ACatExpression, ACat2Expression and APlusminusExpression are four distinct
     * cases, so code meant to see all expression forms at this level needs a body in each.
     */
    void caseATermExpression(ATermExpression node);

    void caseACatExpression(ACatExpression node);

    void caseACat2Expression(ACat2Expression node);

    void caseAPlusminusExpression(APlusminusExpression node);

    void caseAUnaryExpressionTerm(AUnaryExpressionTerm node);

    void caseADivTerm(ADivTerm node);

    void caseAMultTerm(AMultTerm node);

    void caseAPlusUnaryExpression(APlusUnaryExpression node);

    void caseAComplementUnaryExpression(AComplementUnaryExpression node);

    void caseAFactorUnaryExpression(AFactorUnaryExpression node);

    /**
     * The four factor classes, path, constant, statement and array expression, are separate cases;
     * skipping one in an implementation silently drops that form of factor.
     */
    void caseAPathFactor(APathFactor node);

    void caseAConstantFactor(AConstantFactor node);

    void caseAStatementFactor(AStatementFactor node);

    void caseAArrayExpressionFactor(AArrayExpressionFactor node);

    /**
     * Three array-expression classes follow, and the hash-list and array-list families after them
     * each have a separate empty class, so an empty list reaches its own case rather than the
     * non-empty one.
     */
    void caseAHashExpressionArrayExpression(AHashExpressionArrayExpression node);

    void caseAArrayExpressionArrayExpression(AArrayExpressionArrayExpression node);

    void caseAIntegerArrayArrayExpression(AIntegerArrayArrayExpression node);

    void caseAHashListHashList(AHashListHashList node);

    void caseAEmptyHashList(AEmptyHashList node);

    void caseAHashTailHashTail(AHashTailHashTail node);

    void caseAHashAssignHashAssign(AHashAssignHashAssign node);

    void caseAArrayListArrayList(AArrayListArrayList node);

    void caseAEmptyArrayList(AEmptyArrayList node);

    void caseAArrayTailArrayTail(AArrayTailArrayTail node);

    void caseAScopeScope(AScopeScope node);

    void caseAScopeSubScope(AScopeSubScope node);

    /**
     * Eleven path classes run from caseAScopePath to caseARoot2Path, with several names occurring
     * both with and without a 2 suffix; those are different classes and need handling in both
     * methods.
     */
    void caseAScopePath(AScopePath node);

    void caseASelfPath(ASelfPath node);

    void caseASelf2Path(ASelf2Path node);

    void caseAParentPath(AParentPath node);

    void caseAIdentifierPath(AIdentifierPath node);

    void caseAAttributePath(AAttributePath node);

    void caseARelative2Path(ARelative2Path node);

    void caseAAbsolutePath(AAbsolutePath node);

    void caseAAbsolute2Path(AAbsolute2Path node);

    void caseARootPath(ARootPath node);

    void caseARoot2Path(ARoot2Path node);

    /**
     * Five names, Last, Index, Method, Hit and Hitattribute, appear in both the Relativepath2 and
     * the Pathtail families as distinct classes, so a change to one of them usually has to be
     * repeated in its twin.
     */
    void caseASelfRelativepath2(ASelfRelativepath2 node);

    void caseAParentRelativepath2(AParentRelativepath2 node);

    void caseAIdentifierRelativepath2(AIdentifierRelativepath2 node);

    void caseAAttributeRelativepath2(AAttributeRelativepath2 node);

    void caseALastRelativepath2(ALastRelativepath2 node);

    void caseAIndexRelativepath2(AIndexRelativepath2 node);

    void caseAMethodRelativepath2(AMethodRelativepath2 node);

    void caseAHitRelativepath2(AHitRelativepath2 node);

    void caseAHitattributeRelativepath2(AHitattributeRelativepath2 node);

    /**
     * The Pathtail family adds Relative, Tail and End cases beyond the five it shares with
     * Relativepath2, for eight in all.
     */
    void caseALastPathtail(ALastPathtail node);

    void caseAIndexPathtail(AIndexPathtail node);

    void caseAMethodPathtail(AMethodPathtail node);

    void caseAHitPathtail(AHitPathtail node);

    void caseAHitattributePathtail(AHitattributePathtail node);

    void caseARelativePathtail(ARelativePathtail node);

    void caseATailPathtail(ATailPathtail node);

    void caseAEndPathtail(AEndPathtail node);

    /**
     * Nine constant classes follow, from string through boolean; each is separate from the token
     * class of similar name in the T-prefixed group below.
     */
    void caseAStringConstant(AStringConstant node);

    void caseATimeConstant(ATimeConstant node);

    void caseADateConstant(ADateConstant node);

    void caseADatetimeConstant(ADatetimeConstant node);

    void caseARemoveConstant(ARemoveConstant node);

    void caseAIntegerConstant(AIntegerConstant node);

    void caseAFloatConstant(AFloatConstant node);

    void caseANullConstant(ANullConstant node);

    void caseABooleanConstant(ABooleanConstant node);

    /**
     * From here on, the parameters are the T-prefixed token classes plus EOF, which the A-prefixed
     * cases above may reach through their child nodes.
     */
    void caseTScriptstart(TScriptstart node);

    void caseTFloatConstant(TFloatConstant node);

    void caseTLParen(TLParen node);

    void caseTLBraket(TLBraket node);

    void caseTLBrace(TLBrace node);

    void caseTRParen(TRParen node);

    void caseTRBraket(TRBraket node);

    void caseTRBrace(TRBrace node);

    void caseTRelation(TRelation node);

    void caseTPlusminus(TPlusminus node);

    void caseTMult(TMult node);

    void caseTAnd(TAnd node);

    void caseTOr(TOr node);

    void caseTTo(TTo node);

    void caseTComplement(TComplement node);

    void caseTAssignop(TAssignop node);

    void caseTComma(TComma node);

    void caseTSemicolon(TSemicolon node);

    void caseTDiv(TDiv node);

    void caseTCat(TCat node);

    void caseTDivassignop(TDivassignop node);

    void caseTSlash(TSlash node);

    void caseTDotdot(TDotdot node);

    void caseTDot(TDot node);

    void caseTBothdot(TBothdot node);

    void caseTAt(TAt node);

    void caseTColon(TColon node);

    void caseTNullConstant(TNullConstant node);

    void caseTIntegerConstant(TIntegerConstant node);

    void caseTStringConstant(TStringConstant node);

    void caseTBooleanConstant(TBooleanConstant node);

    void caseTTimeConstant(TTimeConstant node);

    void caseTDateConstant(TDateConstant node);

    void caseTDatetimeConstant(TDatetimeConstant node);

    void caseTRemoveConstant(TRemoveConstant node);

    void caseTIdentifier(TIdentifier node);

    void caseTBlank(TBlank node);

    /**
     * EOF is the only token-side parameter without the T prefix, so code that handles tokens by
     * prefix has to treat this case on its own.
     */
    void caseEOF(EOF node);
}
