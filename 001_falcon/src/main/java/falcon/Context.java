package falcon;

import falcon.ac.Acl;
import falcon.path.Path;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Class that represents a context of execution
 * Represents an scope structure, control status and acl structure.
 */
public class Context {
    /**
     * Context for a Scope
     * The path and ACL are empty
     * @param scope scope for this execution context
     */
    public Context( Scope scope ){
        // Path, ACL and control all start null; the data and io stacks are always new for each
        // context.
        super( );
        _scope = scope;
    }
    /**
     * Execution Context for another.
     * Copies the scope, the path and the ACL structures.
     * @param context The previous context
     */
    public Context( Context context ){
        _scope      = context._scope;
        // The ACL is cloned so changes in the new context do not reach the source; a null ACL
        // leaves this one null.
        copyAcl( context._acl );
        _scriptPath = new Path( context._scriptPath );
    }
    /**
     * Context from another with a different Acl
     * @param context
     * @param acl
     */
    public Context(  Context context, Acl acl ){
        // The scope object is shared rather than copied; the ACL comes from the argument instead
        // of the source context.
        _scope      = context._scope;
        _scriptPath = new Path( context._scriptPath );
        copyAcl( acl );
    }
    /**
     * Execution Context for another.
     * Uses a new scope and copies the path and the ACL structures.
     * @param scope The new scope
     * @param context The old context to be copied
     */
    public Context( Scope scope, Context context ){
        _scope      = scope;
        copyAcl( context._acl );
        _scriptPath = new Path( context._scriptPath );
    }
    /**
     * Execution Context for another.
     * Copies the scope and the ACL structures.
     * Uses new path for the execution.
     * @param path the logic path associated with this execution
     * @param context The old context to be copied
     */
    public Context( Path path, Context context ){
        _scope      = context._scope;
        copyAcl( context._acl );
        // The given path is stored directly and shared with the caller.
        _scriptPath = path;
    }
    /**
     * Execution Context for another.
     * Copies the ACL structures.
     * Uses new scope and Path.
     * @param scope the new scope
     * @param path the logic path associated with this execution
     * @param context The old context to be copied
     */
    public Context( Scope scope, Path path, Context context ){
        _scope      = scope;
        copyAcl( context._acl );
        _scriptPath = path;
    }
    /**
     * Execution Context with a scope, a path and a copy of an ACL.
     * @param scope the new scope
     * @param path the logic path associated with this execution
     * @param acl the acl that represents the credentials of the context
     */
    public Context( Scope scope, Path path, Acl acl ){
        _scope      = scope;
        copyAcl( acl );
        _scriptPath = path;
    }
    /**
     * Searches a scope by name
     * @param name scope name
     * @return Returns the scope found or null
      */
    public Scope getScope( String name ) {
        if( _scope != null ){
            // Lookup starts at this context's scope; with no scope the result is null.
            Scope scope = _scope.searchName( name );
            return scope;
        }
        return null;
    }

    /**
     * Returns the root of the Scope name
     * @param name scope name
     * @return Returns the root of the Scope name
     */
    public Object getRoot( String name ) {
        Scope scope = getScope( name );
        if( scope != null )
            return scope.getRoot( );
        return null;
    }

    /**
     * Sets the root of the Scope name
     * @param name The the Scope name
     * @param obj The object to set
     */
    public void setRoot( String name, Object obj ) {
        Scope scope = getScope( name );
        // The named scope must exist, because getScope returns null otherwise.
        scope.setRoot( obj );
    }

    /**
     * Pushes object to the data Stack
     * @param obj object to push
     */
    public void pushData( Object obj ){
        _dataStack.push( obj );
    }

    /**
     * Pops object from the data Stack
     * @return object popped
     */
    public Object popData( ) throws ExecuteException {
        // Popping an empty stack is reported as cause 1005 instead of an unchecked
        // EmptyStackException.
        try {
            return _dataStack.pop( );
        } catch ( EmptyStackException e ) {
            throw new ExecuteException( e, 1005 );
        }
    }

    /**
     * Peek object from the data Stack
     * @return object in the top of the stack
     */
    public Object peekData( ) throws ExecuteException {
        try {
            return _dataStack.peek( );
        } catch ( EmptyStackException e ) {
            throw new ExecuteException( e, 1005 );
        }
    }

    /**
     * Objects on this stack are closed by ContextUtil.pop when the context is removed.
     */
    public Stack getIoStack(){
        return _ioStack;
    }

    /**
     * Every context gets its own stacks; none of the constructors share them.
     */
    private final Stack _dataStack = new Stack( );
    private final Stack _ioStack = new Stack( );

    /**
     * @return Returns the scope.
      */
    public Scope getScope( ) {
        return _scope;
    }



    /**
     * @param scope The scope to set.
     */
    public void setScope( Scope scope ) {
        _scope = scope;
    }

    /**
     * @return Returns the scriptPath.
     */
    public Path getScriptPath( ) {
        return _scriptPath;
    }
    /**
     * @param path The scriptPath to set.
     */
    public void setScriptPath( Path path ) {
        _scriptPath = path;
    }
    /**
     * @return Returns the status.
      */
    public Control getControl( ) {
        return _control;
    }
    /**
     * @param status The status to set.
     */
    public void setControl( Control status ) {
        _control = status;
    }
    /**
     * @return Returns the acl.
    */
    public Acl getAcl( ) {
        return _acl;
    }
    /**
     * @param acl The acl to set.
     */
    public void setAcl( Acl acl ) {
        // Stores the reference directly, unlike the constructors, which clone it.
        _acl = acl;
    }
    /**
     * Sets a clone of the acl, if not null.
     * @param acl The acl to copy.
     */
    private void copyAcl( Acl acl ) {
        // clone returns Object, hence the cast.
        if( acl != null )
            _acl = (Acl)acl.clone( );
    }
    /**
     * Scope structure of the execution
     */
    private Scope _scope;
    /**
     * Script path for the current execution
     */
    private Path _scriptPath;
    /**
     * Status of execution
     */
    private Control _control;
    /**
     * Credentials for the execution context
     */
    private Acl _acl;




}
