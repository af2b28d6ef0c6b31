/*
 * Renders a download trigger: an Ajax button when active and plain text when inactive. The target
 * is encoded from the render path and the download attribute.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.EncryptUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.util.List;
import java.util.Map;

public class Download extends InputWidget {
    private String _download;
    private String _text;
    private String _inActive;

    // Factory method
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Download button = new Download();

        button.setName(AttributeUtil.toString(atts, "name"));
        button.setTemplate("button.ajax", null, null);
        button.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        button.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");
        button.setDownload(AttributeUtil.toString(atts, "download"));
        atts.remove("download");
        button.setText(AttributeUtil.toString(atts, "text"));
        atts.remove("text");
        button.setInActive(AttributeUtil.toString(atts, "inActive"));
        atts.remove("inActive");

        // force button type
        atts.remove("type");
        // Any caller-supplied type is dropped and replaced, so the element's type attribute is
        // always "button" and never a submit.
        atts.put("type", "button");
        button.setAtts(AttributeUtil.get(atts));

        return button;
    }
    public Object render(Object in) throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        // Check status
        if(!renderer.isActive()) {
            // Inactive rendering shows the inActive text when it is set, otherwise the label text,
            // and emits no control.
            if(_inActive != null) {
                return _inActive;
            }
            return _text;
        }
        // Active rendering ignores any ajax setting and always uses the download.ajax template,
        // passing the label as the value.
        renderer.getParam().put("value", _text);
        return renderSystemTemplate("download.ajax", in);
    }

    public String getDownload() {
        return _download;
    }
    public void setDownload(String download) {
        _download = download;
    }
    /**
     * Encrypts the render path joined to the download name with '/'; for path "form/report" and
     * download "export" it encrypts "form/report/export".
     */
    public String getEncodedDownloadCommand() throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        return EncryptUtil.encrypt(renderer.getPath() + '/' + _download);
    }

    public String getText() {
        return _text;
    }
    public void setText(String text) {
        _text = text;
    }
    public String getInActive() {
        return _inActive;
    }
    public void setInActive(String inActive) {
        _inActive = inActive;
    }
}
