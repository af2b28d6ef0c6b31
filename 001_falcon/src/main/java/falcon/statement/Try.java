/*
 * Runs a block with optional catch and finally parts in the manner of Java's try statement. An
 * exception from the block goes to _catch, which gets the exception object as its input and whose
 * result replaces the block's. Without a catch, ExecuteExceptions propagate unchanged and others
 * are wrapped in StatementException. The finally part runs after either path with the original
 * input, and its result is discarded.
 */
package falcon.statement;

import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

public class Try extends TagBase implements Executable, Dumpable {

    /**
     * Writes the class name and a newline, then the dump of each part that is set, indented by one
     * more tab.
     */
    public String dump(final String atab) {
        final StringBuffer dump = new StringBuffer();
        dump.append(atab).append(getClass().getName());

        dump.append("\n");

        if(_block != null)
            dump.append(_block.dump(atab + "\t"));

        if(_catch != null)
            dump.append(_catch.dump(atab + "\t"));

        if(_finally != null)
            dump.append(_finally.dump(atab + "\t"));

        return dump.toString();
    }

    public Object execute(final Object in) throws ExecuteException {

        try {
            // _block is used without a null check and must be set.
            return _block.execute(in);
        } catch (final ExecuteException e) {
            if(_catch != null)
                return _catch.execute(e);
            throw e;
        } catch (final Exception e) {
            if(_catch != null)
                return _catch.execute(e);
            throw new StatementException(e, 4010);
        } finally{
            if(_finally != null)
                _finally.execute(in);
        }
    }
    /**
     * @return Returns the catchBlock.
     */
    public Catch getCatch() {
        return _catch;
    }
    /**
     * @return Returns the block.
     */
    public Block getBlock() {
        return _block;
    }
    /**
     * @param catchBlock The catchBlock to set.
     */
    public void setCatch(final Catch catchBlock) {
        _catch = catchBlock;
    }
    /**
     * @param block The block to set.
     */
    public void setBlock(final Block block) {
        _block = block;
    }
    /**
     * @return Returns the finallyBlock.
     */
    public Finally getFinally() {
        return _finally;
    }
    /**
     * @param finallyBlock The finallyBlock to set.
     */
    public void setFinally(final Finally finallyBlock) {
        _finally = finallyBlock;
    }

	private Catch _catch;
    private Block _block;
    private Finally _finally;
}
