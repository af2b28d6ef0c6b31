/*
 * Compiles a path expression as a removal and runs it with the temple object as the root of an in
 * scope nested in the caller's current scope. The static and instance remove methods both go
 * through executeRemove, which pushes its own Context for the run and pops it in finally. The
 * inherited execute fails with error 3003.
 */
package falcon.path;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Scope;


public class Remove extends Script {

	/**
	 * 编译表达式，并以 temple 作为 in 范围执行删除；astrologer 不参与执行
	 */
	public static Object remove(String strExpression, Object astrologer, Object temple) throws ExecuteException {
		Remove remove = new Remove(strExpression);
        return remove.executeRemove(temple, null);
    }



	public Remove(String strExpression) throws CompileException {
		// The path becomes the target of an assignment of the #remove# marker.
		super(strExpression + " = #remove#");
	}


	/**
	 * 编程需要使用的是此接口，而非Script的Execute接口
	 */
	public Object remove(Object temple) throws ExecuteException {
		return executeRemove(temple, null);
	}


	@Override
	public Object execute(Object awaken) throws ExecuteException {
		throw new ExecuteException(awaken, 3003);
	}


	private Object executeRemove(Object temple, Path path) throws ExecuteException {        
        // Unlike Assignment, no assign scope sits between this in scope and the caller's scope.
        Scope inScope = new Scope("in", "in", ContextUtil.get().getScope());
        inScope.setRoot(temple);
        
        Context cExec = new Context(inScope);
        try
        {
            ContextUtil.push(cExec);
            return evaluate(path, cExec);
        } finally
        {
            ContextUtil.pop();
        }
    }
}
