/*
 * Renders an image-based command: a plain img tag when inactive, an image.url template when a file
 * or URL target is set, and otherwise the Ajax or standard input rendering.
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

public class Image extends InputWidget {

    private String _image;
    private String _file;
    private String _url;
    private String _inActive;

    // Factory method

    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Image image = new Image();

        image.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");
        // remove type
        atts.remove("type");
        // With name and type removed, neither reaches setAtts, so the template decides the
        // element's type.
        image.setTemplate("image", null, null);
        image.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        image.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");
        image.setImage(AttributeUtil.toString(atts, "image"));
        atts.remove("image");
        image.setInActive(AttributeUtil.toString(atts, "inActive"));
        atts.remove("inActive");
        image.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        image.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");
        image.setFile(AttributeUtil.toString(atts, "file"));
        atts.remove("file");
        image.setUrl(AttributeUtil.toString(atts, "url"));
        atts.remove("url");
        image.setAtts(AttributeUtil.get(atts));

        return image;
    }

    public Object render(Object in) throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        // Check status
        if(!renderer.isActive()) {
            // When inactive, an empty inActive renders nothing and a non-empty one is used as the
            // img source. With no inActive, the active image is shown without any command.
            if(_inActive != null) {
                if("".equals(_inActive)) {
                    // No inactive image
                    return "";
                }
                // User define inactive image
                return "<img src=\"" + _inActive + "\" border=\"0\"/>";
            }
            return "<img src=\"" + _image + "\" border=\"0\"/>";
        }
        // Targets are tried in order: file, then url, then the Ajax rule shared with Button, then
        // super.render; file and url both use image.url.
        renderer.getParam().put("src", _image);
        if(_file != null) {
            // Absolute URL of a file under the context path
            HttpServletRequest request = WebUtil.getRequest();
            String url = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/" + _file;
            renderer.getParam().put("url", url);
            return renderSystemTemplate("image.url", in);
        }
        else if(_url != null) {
            renderer.getParam().put("url", _url);
            return renderSystemTemplate("image.url", in);
        }
        else if( "force".equals(getAjax()) || ("true".equals(getAjax()) && (! renderer.getFormStatus().isMultipart() || ! renderer.getFormStatus().isEdit())) ){
            // Ajax button
            return renderSystemTemplate("image.ajax", in);
        }
        return super.render(in);
    }

    public String getImage() {
        return _image;
    }
    public void setImage(String image) {
        _image = image;
    }
    public String getInActive() {
        return _inActive;
    }
    public void setInActive(String inActive) {
        _inActive = inActive;
    }
    public String getFile() {
        return _file;
    }
    public void setFile(String file) {
        _file = file;
    }
    public String getUrl() {
        return _url;
    }
    public void setUrl(String url) {
        _url = url;
    }

}
