/*
 * Runs a commit or a rollback on the current DbContext as one step of a tag-driven script. The
 * choice comes from the tag name the step was built for, and the input is handed on unchanged.
 */
package falcon.dao;

import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.db.DbContext;
import falcon.db.DbContextUtil;

import java.util.List;
import java.util.Map;

public class Commit extends TagBase implements Executable {
    private String _method;

    /**
     * The tag name itself is stored as the method, so only a tag named commit or rollback decides
     * the action; atts and innerTag are never read.
     */
    public static Commit factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Commit commit = new Commit();
        commit.setMethod(tag);        
        return commit;
    }

    /**
     * A method other than exactly commit or rollback, including null, touches nothing. In every
     * case the input is returned as is, so later steps still see it.
     */
    public Object execute(Object in) throws ExecuteException {
        DbContext context = DbContextUtil.get();
        if ("commit".equals(_method)) {
            context.commit();
        } else if ("rollback".equals(_method)) {
            context.rollback();
        }
        return in;
    }

    public String getMethod() {
        return _method;
    }

    public void setMethod(String method) {
        _method = method;
    }
}
