/*
 * Runs a group of pipelines, either directly or by delegating to whatever a root path points at.
 * Without a root, its own filters run and any Break or Continue left in the context is cleared, so
 * the signal stops at the group. With a root, the path is evaluated in a temporary context and the
 * result runs on the same input.
 */
package falcon.core;

import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Scope;
import falcon.TagBase;
import falcon.path.Path;
import falcon.statement.Break;
import falcon.statement.Continue;

/**
 * The group tag.
 */
public class Group extends Pipeline {
    /*
     * (非 Javadoc)
     * 
     * @see falcon.core.Pipeline#execute(java.lang.Object)
     */
    public Object execute(Object in) throws ExecuteException {
        Context context = ContextUtil.get();
        if (_root == null) {
            Object ret = executeFilter(in);
            if (context.getControl() != null) {
                if (context.getControl() instanceof Break)
                    context.setControl(null);
                else if (context.getControl() instanceof Continue)
                    context.setControl(null);
            }
            return ret;
        }

        falcon.path.Script evaluator = new falcon.path.Script(_root);
        Path path = context.getScriptPath();

        // The lookup runs in a new local scope chained to the global one and rooted at the script
        // path's root. This scope is pushed only for the evaluation and popped in finally even if
        // it throws.
        Scope localScope = new Scope("local", "local", context.getScope("global"));
        localScope.setRoot(context.getScriptPath().getRoot());

        Object exec = null;
        Context searchCon = new Context(localScope);
        try {
            ContextUtil.push(searchCon);
            exec = evaluator.executeExpression(this, path);
        }
        finally {
            ContextUtil.pop();
        }

        // A TagBase result runs through executeTag and any other Executable through execute;
        // anything else is rejected with code 1007 and the root string.
        if (exec instanceof TagBase) {
            return ((TagBase) exec).executeTag(in);
        }
        else if (exec instanceof Executable) {
            return ((Executable) exec).execute(in);
        }
        else {
            throw new ExecuteException(_root, 1007);
        }
    }

    /**
     * Gets the root attribute.
     * 
     * @return the root attribute
     */
    public String getRoot() {
        return _root;
    }

    /**
     * Sets the root attribute.
     * 
     * @param root the root attribute
     */
    public void setRoot(String root) {
        _root = root;
    }

    private String _root = null;
}
