/*
 * Compiles a path expression as an assignment and runs it with two root objects. The goddess
 * object roots an assign scope nested in the caller's current scope, and the soul object roots an
 * in scope nested inside that. The static and instance assign methods both go through
 * executeAssign, which pushes its own Context for the run and pops it afterwards. The inherited
 * execute entry point is blocked.
 */
package falcon.path;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Scope;

/**
 * Assignment
 *     Java Interface of Falcon Assignment
 */
public class Assignment extends Script {

	/**
	 * 编译表达式，并把 goddess 作为 assign 范围、soul 作为 in 范围执行赋值
	 */
	public static Object assign(String strExpression, Object goddess, Object soul) throws ExecuteException {
		Assignment assignment = new Assignment(strExpression);
        return assignment.executeAssign(goddess, soul, null);
    }



	public Assignment(String strExpression) throws CompileException {
		// The path becomes the left-hand target of an assignment whose right-hand side is the text
		// assign:.
		super(strExpression + " = assign:");
	}


	/**
	 * 编程需要使用的是此接口，而非Script的Execute接口
	 */
	public Object assign(Object goddess, Object soul) throws ExecuteException {
		return executeAssign(goddess, soul, null);
	}


	@Override
	public Object execute(Object awaken) throws ExecuteException {
		// Always fails with error 3003, so callers must use assign, which supplies both roots.
		throw new ExecuteException(awaken, 3003);
	}


	private Object executeAssign(Object goddess, Object soul, Path path) throws ExecuteException {
        Scope assignScope = new Scope("assign", "assign", ContextUtil.get().getScope());
        assignScope.setRoot(goddess);
        
        // The in scope's parent is the assign scope, so lookups that miss in the in scope can
        // reach the assign root before the caller's scopes.
        Scope inScope = new Scope("in", "in", assignScope);
        inScope.setRoot(soul);
        
        Context cExec = new Context(inScope);
        try
        {
            ContextUtil.push(cExec);
            return evaluate(path, cExec);
        } finally
        {
            // The pop runs in finally, so a failed evaluation still leaves the caller's context on
            // top.
            ContextUtil.pop();
        }
    }
}
