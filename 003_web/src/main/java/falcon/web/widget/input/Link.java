/*
 * Renders a link whose text comes from the text attribute or else the bound value. When active, it
 * points either to a file under the web application's context, built into an absolute URL, or to
 * an explicit url. Failing both, it falls back to an ajax or plain command link chosen by the ajax
 * setting. When inactive it returns plain text.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.WebUtil;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class Link extends InputWidget {

    /**
     * As in the other input widgets, each consumed attribute is removed so only the rest reach
     * setAtts; ajax defaults to "true" and lock to true.
     */
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Link link = new Link();

        link.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");

        link.setTemplate("link", null, null);
        link.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        link.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");

        link.setText(AttributeUtil.toString(atts, "text"));
        atts.remove("text");

        atts.remove("type");

        link.setInActive(AttributeUtil.toString(atts, "inActive"));
        atts.remove("inActive");
        link.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        link.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");

        link.setMouse(AttributeUtil.toString(atts, "mouse"));
        atts.remove("mouse");

        link.setFile(AttributeUtil.toString(atts, "file"));
        atts.remove("file");
        link.setUrl(AttributeUtil.toString(atts, "url"));
        atts.remove("url");

        link.setAtts(AttributeUtil.get(atts));

        return link;
    }

    public Object render(Object in) throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        // The text attribute wins over the input value; with neither, the text is the empty
        // string.
        String text = "";
        if (_text != null) {
            text = _text;
        } else if (in != null) {
            text = in.toString();
        }
        if (!r.isActive()) {
            // An inactive replacement is returned as is, not wrapped in any template.
            if (_inActive != null) {
                return _inActive;
            } else {
                return text;
            }
        }

        // file takes precedence over url, and both take precedence over the ajax decision.
        if (_file != null) {
            HttpServletRequest request = WebUtil.getRequest();
            String url = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/" + _file;
            r.getParam().put("url", url);
            return renderSystemTemplate("link.url", text);

        } else if (_url != null) {
            r.getParam().put("url", _url);
            return renderSystemTemplate("link.url", text);

        } else if ("force".equals(getAjax())
                || ("true".equals(getAjax())
                && (!r.getFormStatus().isMultipart()
                || !r.getFormStatus().isEdit()))) {
            // Reached when ajax is "force", or when it is "true" and the form is not both
            // multipart and in edit mode.
            return renderSystemTemplate("link.ajax", text);

        } else {
            // Otherwise the widget's own "link" template renders the resolved text.
            return super.render(text);
        }
    }
    private String _text;

    public String getText() {
        return _text;
    }

    public void setText(String text) {
        this._text = text;
    }
    private String _file;
    private String _url;
    private String _inActive;

    public String getInActive() {
        return _inActive;
    }

    public void setInActive(String inActive) {
        this._inActive = inActive;
    }

    public String getFile() {
        return _file;
    }

    public void setFile(String file) {
        this._file = file;
    }

    public String getUrl() {
        return _url;
    }

    public void setUrl(String url) {
        this._url = url;
    }
}
