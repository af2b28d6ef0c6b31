/*
 * Connects the generated parser to a lexer and overrides filter with an empty body, so parsed
 * nodes reach the syntax tree unchanged.
 */
package falcon.path;

import falcon.path.lexer.LexerException;
import falcon.path.parser.ParserException;

import java.io.IOException;

/**
 * 与 falcon.path.parser.Parser 配套使用的语法分析工具
 */
public class Parser
        extends
            falcon.path.parser.Parser
{

    public Parser(falcon.path.lexer.Lexer lexer)
    {
        super(lexer);
    }


    /**
     * 不对语法树做过滤。
     * 
     * @throws LexerException
     * @throws ParserException
     */
    @Override
    protected void filter() throws ParserException, LexerException, IOException
    {

    }
}
