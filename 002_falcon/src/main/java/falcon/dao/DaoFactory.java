/*
 * Wraps the static factory methods of the fifteen tag classes in this package as instance methods.
 * Each method takes the tag name, the attribute map and the inner tag list, and returns a
 * configured tag object. The class holds no state, so one instance can serve any number of calls
 * in any order. Each method passes its three arguments straight through and adds no checks of its
 * own, so null handling and errors come from the target factory.
 */
package falcon.dao;

import falcon.ExecuteException;

import java.util.List;
import java.util.Map;

public class DaoFactory {
    /**
     * Find.factory reads name, dao, condition, page and row from atts; the tag name and innerTag
     * are not used there.
     */
    public Find createFind(String tag, Map atts, List innerTag) throws ExecuteException {
        return Find.factory(tag, atts, innerTag);
    }
    public FindByKey createFindByKey(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return FindByKey.factory(tag, atts, innerTag);
    }
    /**
     * Insert, Delete, Update and Confirm all read name, dao and a data script, and they fall back
     * to the input when data is absent.
     */
    public Insert createInsert(String tag, Map atts, List innerTag) throws ExecuteException {
        return Insert.factory(tag, atts, innerTag);
    }
    public Delete createDelete(String tag, Map atts, List innerTag) throws ExecuteException {
        return Delete.factory(tag, atts, innerTag);
    }
    public Update createUpdate(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return Update.factory(tag, atts, innerTag);
    }
    public Confirm createConfirm(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return Confirm.factory(tag, atts, innerTag);
    }
    public Count createCount(String tag, Map atts, List innerTag)
    throws ExecuteException {
        return Count.factory(tag, atts, innerTag);
    }
    public Create createCreate(String tag, Map atts, List innerTag)
    throws ExecuteException {
        return Create.factory(tag, atts, innerTag);
    }
    /**
     * The table and view tags read one attribute each and ignore both the tag name and the inner
     * tags.
     */
    public CreateTable createCreateTable(String tag, Map atts, List innerTag)
    throws ExecuteException {
        return CreateTable.factory(tag, atts, innerTag);
    }
    public CreateView createCreateView(String tag, Map atts, List innerTag)
    throws ExecuteException {
        return CreateView.factory(tag, atts, innerTag);
    }
    public DropTable createDropTable(String tag, Map atts, List innerTag)
    throws ExecuteException {
        return DropTable.factory(tag, atts, innerTag);
    }
    public DropView createDropView(String tag, Map atts, List innerTag)
    throws ExecuteException {
        return DropView.factory(tag, atts, innerTag);
    }
    /**
     * Execute and Query are the only ones that keep innerTag, using it as the template body that
     * builds the SQL text at run time.
     */
    public Execute createExecute(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return Execute.factory(tag, atts, innerTag);
    }
    public Query createQuery(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return Query.factory(tag, atts, innerTag);
    }
    /**
     * Commit turns the tag name into its action, so the step does something only when the tag is
     * named commit or rollback.
     */
    public Commit createCommit(String tag, Map atts, List innerTag)
            throws ExecuteException {
        return Commit.factory(tag, atts, innerTag);
    }
}
