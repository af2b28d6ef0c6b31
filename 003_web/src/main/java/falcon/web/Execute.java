/*
 * Tag that runs one step of the web request cycle, chosen by _method. "execute" runs the whole
 * WebControl. "session" creates a new status and registers it. "validator", "process" and "render"
 * run the matching executor against the current status. Only "execute" and "render" return a
 * value; every other method, and an unknown one, returns null.
 */
package falcon.web;

import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

public class Execute extends TagBase implements Executable {
    public Object execute(Object in) throws ExecuteException {
        if ("execute".equals(_method)) {
            WebControl webControl = WebUtil.getWebControl();
            Object out = webControl.execute(null);
            return out;
        }
        else if ("session".equals(_method)) {
            WebApplication application = WebUtil.getWebApplication();
            WebApplication.Status status = application.createWebStatus();
            WebUtil.setWebStatus(status);
            // The new status is registered before its sequence is advanced, so later steps that
            // read it through WebUtil see the same object.
            status.addSequence();
        }
        else if ("validator".equals(_method)) {
            WebUtil.getWebApplication();
            WebApplication.Status status = WebUtil.getWebStatus();
            Validator validator = ExecutorUtil.getValidator();
            validator.validate(status, validator.getInput());
        }
        else if ("process".equals(_method)) {
            WebUtil.getWebApplication();
            WebApplication.Status status = WebUtil.getWebStatus();
            Processor processor = ExecutorUtil.getProcessor();
            processor.process(status, in);
        }
        else if ("render".equals(_method)) {
            WebUtil.getWebApplication();
            WebApplication.Status status = WebUtil.getWebStatus();
            Renderer renderer = ExecutorUtil.getRenderer();
            // Renders with an empty name and null for the two middle arguments, passing the tag
            // input as the data.
            return renderer.render(status, "", null, null, in);
        }
        return null;
    }

    private String _method;
    public String getMethod() {
        return _method;
    }
    public void setMethod(String method) {
        _method = method;
    }
}
