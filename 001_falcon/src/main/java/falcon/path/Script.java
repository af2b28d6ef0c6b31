/*
 * Turns expression text into an executable tree and runs it. The parse method feeds text through
 * the Lexer and Parser to get a syntax tree. The compile method walks that tree with a Compiler to
 * build a ScriptNode, and the constructors keep that node for reuse. executeExpression roots the
 * caller's object in a new in scope and pushes a Context for the run. evaluate then executes the
 * node on a ScriptContext and returns the value on top of its stack. Compile failures become
 * CompileException 3001, and evaluation failures become EvaluateException 3002.
 */
package falcon.path;

import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Scope;
import falcon.path.analysis.AnalysisAdapter;
import falcon.path.execute.ScriptContext;
import falcon.path.execute.ScriptNode;
import falcon.path.lexer.LexerException;
import falcon.path.node.Node;
import falcon.path.parser.ParserException;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;

public class Script implements Executable {

    /**
     * Compiles and runs the text once. A repeated expression is better held as a Script so it is
     * compiled only once.
     */
    public static Object evaluate(String strScript, Object awaken) throws ExecuteException {
        Script eval = new Script(strScript);
        return eval.execute(awaken);
    }

    public Object execute(Object awaken) throws ExecuteException {
        return executeExpression(awaken, null);
    }

    public Object executeExpression(Object awaken, Path path) throws ExecuteException {
        // awaken roots a new in scope nested in the caller's current scope; the context is popped
        // in finally even if evaluation throws. It keeps a copy of the caller's acl, so tags run
        // from the expression (a form's body in the web templates) check the same permissions.
        Scope inScope = new Scope("in", "in", ContextUtil.get().getScope());
        inScope.setRoot(awaken);
        Context cExec = new Context(inScope, null, ContextUtil.get().getAcl());
        try
        {
            ContextUtil.push(cExec);
            return evaluate(path, cExec);
        } finally
        {
            ContextUtil.pop();
        }
    }

    public Script(String strScript) throws CompileException {
        // Null text gives a null tree and a null node, and evaluate then returns null.
        Node ast = parse(strScript);
        _script = compile(ast);
    }

    public Script(Reader reader) throws CompileException {
        Node ast = parse(reader);
        _script = compile(ast);
    }

    public Object evaluate(Path path, Context context) throws EvaluateException {
        return evaluate(_script, path, context);
    }

    public Object evaluate(String strScript, Path path, Context context) throws CompileException, EvaluateException {
        try {
            // Recompiles the text on every call. The private parse(Reader) is used here, so this
            // instance's recorded text and toString stay unchanged.
            return evaluate(compile(parse(new StringReader(strScript))), path, context);
        } catch (CompileException e) {
            // The text is prefixed to the message only once, because parse(Reader) adds no prefix
            // of its own.
            throw new CompileException(strScript + ":" + e.getMessage(), 3001);
        }
    }

    private Object evaluate(Reader reader, Path path, Context context) throws CompileException, EvaluateException {
        return evaluate(compile(parse(reader)), path, context);
    }

    public Object evaluate(ScriptNode script, Path path, Context context) throws EvaluateException {
        try {
            if (script == null) {
                return null;
            }
            ScriptContext sc = new ScriptContext(context);
            // Without a path, the ScriptContext keeps whatever path it builds itself.
            if (path != null) {
                sc.setPath(path);
            }

            script.execute(sc);
            // The result is whatever the executed node left on top of the ScriptContext's stack.
            Object result = sc.pop();
            return result;
        } catch (ExecuteException e) {
            // The message is prefixed with the script text from toString. A Script built from a
            // Reader never records text, so the prefix reads [null].
            throw new EvaluateException("[" + toString() + "]" + e.getMessage(), 3002);
        } catch (EvaluateRuntimeException e) {
            throw new EvaluateException("[" + toString() + "]" + e.getMessage() , 3002);
        }
    }

    public void evaluate(Node ast, AnalysisAdapter adapter) throws EvaluateException {
        try {
            if (ast != null) {
                // Walks the tree with the given visitor, and only runtime evaluation errors are
                // converted to a checked exception.
                ast.apply(adapter);
            }
        } catch (EvaluateRuntimeException e) {
            throw new EvaluateException(e, 3002);
        }
    }

    private Node parse(Reader reader) throws CompileException {
        try {
            // The reader is wrapped with a pushback buffer of 1024 characters.
            Lexer lexer = new Lexer(new PushbackReader(reader, 1024));
            Parser parser = new Parser(lexer);
            Node ast = parser.parse();
            return ast;
        } catch (ParserException e) {
            throw new CompileException(e, 3001);
        } catch (LexerException e) {
            throw new CompileException(e, 3001);
        } catch (IOException e) {
        	throw new CompileException(e, 3001);
        }
    }

    public Node parse(String strScript) throws CompileException {
    	if (strScript != null) { 
	    	try {
	    		// The text is recorded before parsing, so toString can show it in error messages
	    		// even when parsing fails.
	    		_strScript = strScript;
	    		return parse(new StringReader(strScript));
	        } catch (CompileException e) {
	            throw new CompileException(strScript + ":" + e.getMessage(), 3001);
	        }
    	}
    	return null;
    }

    public ScriptNode compile(Node ast) throws CompileException {
    	if (ast != null) {
    		try {
	    		// A fresh compiler is used for each tree, and its ScriptNode is taken after the
	    		// walk completes.
	    		Compiler compiler = new Compiler();
	            ast.apply(compiler);
	            ScriptNode script = compiler.getScript();
	
	            return script;
    		} catch (CompileRuntimeException e) {
    			throw new CompileException(e, 3001);
    		}
    	}
    	return null;
    }
    
    @Override
    public String toString() {
    	return _strScript;
    }

    private String _strScript;
    private final ScriptNode _script;
}
