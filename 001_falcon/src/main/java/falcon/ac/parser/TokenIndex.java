/*
 * Maps each token type to a fixed integer through visitor dispatch. Each case method stores its
 * token's number in index, for example 0 for a left parenthesis, 11 for an identifier and 12 for
 * end of input.
 */
package falcon.ac.parser;

import falcon.ac.analysis.AnalysisAdapter;
import falcon.ac.node.EOF;
import falcon.ac.node.TAnd;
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

class TokenIndex extends AnalysisAdapter {
    /**
     * Starts at 0 and keeps the last value set, since no method here clears it.
     */
    int index;

    @Override
    public void caseTLParen(TLParen node) {
        // The three openers take 0 to 2 and their closers take 3 to 5 in the same order, so a
        // closer's index is its opener's plus 3.
        index = 0;
    }

    @Override
    public void caseTLBraket(TLBraket node) {
        index = 1;
    }

    @Override
    public void caseTLBrace(TLBrace node) {
        index = 2;
    }

    @Override
    public void caseTRParen(TRParen node) {
        index = 3;
    }

    @Override
    public void caseTRBraket(TRBraket node) {
        index = 4;
    }

    @Override
    public void caseTRBrace(TRBrace node) {
        index = 5;
    }

    @Override
    public void caseTAnd(TAnd node) {
        index = 6;
    }

    @Override
    public void caseTOr(TOr node) {
        index = 7;
    }

    @Override
    public void caseTComplement(TComplement node) {
        index = 8;
    }

    @Override
    public void caseTRole(TRole node) {
        index = 9;
    }

    @Override
    public void caseTPrivilege(TPrivilege node) {
        index = 10;
    }

    @Override
    public void caseTIdentifier(TIdentifier node) {
        index = 11;
    }

    @Override
    public void caseEOF(EOF node) {
        index = 12;
    }
}
