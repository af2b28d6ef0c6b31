/*
 * Post-processes each token from the generated lexer before the parser sees it. String constants
 * have their backslash escapes turned into real characters. Date, time and datetime constants are
 * checked against the default-locale DateFormat parsers, and the lexer fails on text that does not
 * parse. Blank tokens are dropped.
 */
package falcon.path;

import falcon.path.lexer.LexerException;
import falcon.path.node.TBlank;
import falcon.path.node.TDateConstant;
import falcon.path.node.TDatetimeConstant;
import falcon.path.node.TStringConstant;
import falcon.path.node.TTimeConstant;

import java.io.IOException;
import java.io.PushbackReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与 falcon.path.lexer.Lexer 配套使用的词法分析工具
 */
public class Lexer
        extends
            falcon.path.lexer.Lexer
{

    public Lexer(PushbackReader in)
    {
        super(in);
    }


    /**
     * Filter the tokens.
     * 
     * @throws LexerException
     */
    @Override
    protected void filter() throws LexerException, IOException
    {
        // string constant 转义还原
        if (token instanceof TStringConstant)
        {
            String tokenString = token.getText();
            // The regex matches a backslash followed by n, t or another backslash. Any other
            // backslash sequence is left as written.
            Matcher escape = Pattern.compile("\\\\([nt\\\\])").matcher(tokenString);
            StringBuffer restored = new StringBuffer();
            while (escape.find())
            {
                String c = escape.group(1);
                // The escape \n becomes CR LF, not a bare LF. For example, the text a\nb becomes
                // a, CR, LF, b, and the escape \\ becomes a single backslash.
                String value = "n".equals(c) ? "\r\n" : ("t".equals(c) ? "\t" : "\\");
                // quoteReplacement is needed because a lone backslash in a replacement string
                // would otherwise be read as an escape by appendReplacement.
                escape.appendReplacement(restored, Matcher.quoteReplacement(value));
            }
            escape.appendTail(restored);
            tokenString = restored.toString();
            token.setText(tokenString);
        }

        // date constant 的检查
        if (token instanceof TDateConstant && token != null && !"".equals(token))
        {
            String tokenString = token.getText();
            // Removes the first and last character, the constant's delimiters, before parsing.
            tokenString = tokenString.substring(1, tokenString.length() - 1);
            try
            {
                // The parsed value is discarded; only whether the text parses matters. Accepted
                // formats follow the JVM's default locale.
                DateFormat.getDateInstance().parse(tokenString);
            }
            catch (ParseException e)
            {
                throw new LexerException("date format of " + token + " is invalid.");
            }
        }
        
        // time constant 的检查
        if (token instanceof TTimeConstant && token != null && !"".equals(token))
        {
            String tokenString = token.getText();
            tokenString = tokenString.substring(1, tokenString.length() - 1);
            try
            {
                DateFormat.getTimeInstance().parse(tokenString);
            }
            catch (ParseException e)
            {
                throw new LexerException("time format of " + token + " is invalid.");
            }
        }

        
        // datetime constant 的检查
        if (token instanceof TDatetimeConstant && token != null && !"".equals(token))
        {
            String tokenString = token.getText();
            tokenString = tokenString.substring(1, tokenString.length() - 1);
            // The keywords time, day and now, in any case, are accepted without a format check.
            if ("time".equalsIgnoreCase(tokenString))
            {
                return;
            }
            if ("day".equalsIgnoreCase(tokenString))
            {
                return;
            }
            if ("now".equalsIgnoreCase(tokenString))
            {
                return;
            }
            try
            {
                DateFormat.getDateTimeInstance().parse(tokenString);
            }
            catch (ParseException e)
            {
                throw new LexerException("datetime format of " + token + " is invalid.");
            }
        }
        //去除空白符
        if (token instanceof TBlank)
        {
        	// Setting token to null removes the blank from the token stream.
        	token = null;
        }
        
    }
}
