package falcon;

/**
 * Generic control object. Set in the system to a specific action.
 */
public class Control extends TagBase implements Executable, Dumpable {
    /**
     * Executes the status.
     * Sets a new instance of this control class in the current context
     */
    public Object execute( Object in ) throws ExecuteException {
        try {
            Context context=ContextUtil.get( );
            // A new instance of the runtime class is installed, so subclasses need an accessible
            // no-argument constructor; failure raises cause 1000. The input is returned unchanged.
            context.setControl( (Control)this.getClass( ).newInstance( ) );
            return in;
        } catch ( InstantiationException e ) {
            throw new ExecuteException( e, 1000 );
        } catch ( IllegalAccessException e ) {
            throw new ExecuteException( e, 1000 );
        }
    }

    public String dump( String tab ) {
        StringBuffer dump=new StringBuffer( );
        dump.append( tab ).append( this.getClass( ).getName( ) ).append( "[" ).append( "\n" );
        return dump.toString( );
    }
}
