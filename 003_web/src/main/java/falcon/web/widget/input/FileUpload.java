/*
 * Renders a file field in one of two modes chosen by the baseDir attribute. With baseDir, the
 * value is a stored path turned into a link under the upload base URL: an image tag for picture
 * types, a link template when read-only, or a delete template when editable. Without baseDir, a
 * stored value is shown as text or, when update or delete is configured, through a second delete
 * template. An empty value in edit mode falls through to the plain file input, and
 * getDeleteFieldName and getUpdateFieldName give encrypted field names for the delete and update
 * controls.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.EncryptUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.WebDefault;
import falcon.web.WebUtil;
import falcon.web.Widget;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class FileUpload extends InputWidget {
    /**
     * Only its presence matters to render, which checks it against null to pick the link mode.
     */
    private String _baseDir;
    private boolean _update;
    private String _delete;
    private String _updateTitle;
    private String _deleteTitle;
    private boolean _image;
    private Integer _width;
    private Integer _height;

    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        FileUpload input = new FileUpload();

        input.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");
        input.setTemplate("file", null, null);

        input.setPrefix(AttributeUtil.toString(atts, "prefix"));
        atts.remove("prefix");
        input.setPostfix(AttributeUtil.toString(atts, "postfix"));
        atts.remove("postfix");

        // file options
        input.setBaseDir(AttributeUtil.toString(atts, "baseDir"));
        atts.remove("baseDir");
        // update defaults to false; image is read with no default given here.
        input.setUpdate(AttributeUtil.toboolean(atts, "update", false));
        atts.remove("update");
        input.setDelete(AttributeUtil.toString(atts, "delete"));
        atts.remove("delete");
        input.setUpdateTitle(AttributeUtil.toString(atts, "updateTitle"));
        atts.remove("updateTitle");
        input.setDeleteTitle(AttributeUtil.toString(atts, "deleteTitle"));
        atts.remove("deleteTitle");
        input.setImage(AttributeUtil.toboolean(atts, "image"));
        atts.remove("image");
        // Width and height stay null when absent, and the img tag then omits those attributes.
        input.setWidth(AttributeUtil.toInteger(atts, "width"));
        atts.remove("width");
        input.setHeight(AttributeUtil.toInteger(atts, "height"));
        atts.remove("height");

        input.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        input.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");

        input.setAtts(AttributeUtil.get(atts));

        return input;
    }

    public Object render(Object in) throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        if(_baseDir != null) {
            // Special file upload
            if(in == null || "".equals(in.toString())) {
                // href is set before any template runs: empty for an empty value. It is also reset
                // to empty before URL building, so a failed encoding leaves it blank.
                renderer.getParam().put("href", "");
                if(renderer.isStatic()) {
                    renderer.getParam().put("name", "");
                    return renderSystemTemplate("filelink", in);
                }
            }
            else {
                // For value "docs/my file.pdf" and upload base "/up/", the parent "docs" and the
                // encoded name "my+file.pdf" give "/up/docs/my+file.pdf". The '+' then becomes
                // %20, giving "/up/docs/my%20file.pdf", and the extension is "pdf". A name without
                // a dot makes the whole name the extension.
                String extention = "";
                String url = "";
                renderer.getParam().put("href", "");
                try {
                    String pathname = in.toString();
                    WebDefault webDefault = WebUtil.getWebApplication().getWebDefault();
                    File file = new File( pathname );
                    String filename = file.getName();
                    extention = filename.substring(filename.lastIndexOf(".") + 1);
                    
                    url = webDefault.getUploadBaseURL() + (file.getParent() != null ? file.getParent() + "/" : "") + URLEncoder.encode( filename, "UTF-8" );
                    // Backslashes, such as File.getParent returns on Windows, become forward
                    // slashes in the URL.
                    url = url.replace('\\', '/');
                    while(url.indexOf('+') > 0) {
                        url = url.substring(0, url.indexOf('+')) + "%20" + url.substring(url.indexOf('+') + 1);
                    }
                    renderer.getParam().put("href", url);
                } catch(UnsupportedEncodingException e) {};

                if(renderer.isStatic()) {
                    // The shown name is the part after the last '/', so "docs/my file.pdf"
                    // displays as "my file.pdf".
                    renderer.getParam().put("name", in.toString().substring(in.toString().lastIndexOf("/") + 1));
                    // Only jpg, png and gif, in any letter case, become an inline img with the
                    // built URL; other types, or image turned off, use the link template.
                    if(_image && (extention.equalsIgnoreCase("jpg") || extention.equalsIgnoreCase("png") || extention.equalsIgnoreCase("gif"))) {
                        // Use img tag
                        StringBuffer sb = new StringBuffer("<img src=\"" + url + "\" border=\"0\"");
                        if(_width != null) {
                            sb.append(" width=\"").append(_width).append("\"");
                        }
                        if(_height != null) {
                            sb.append(" height=\"").append(_height).append("\"");
                        }
                        sb.append("/>");
                        return sb.toString();
                    }
                    else {
                        // Use link template
                        return renderSystemTemplate("filelink", in);
                    }
                }
                else {
                    // With delete button
                    renderer.getParam().put("name", in.toString().substring(in.toString().lastIndexOf("/") + 1));
                    // Editable mode with a stored file shows the name through the filedelete
                    // template.
                    return renderSystemTemplate("filedelete", in);
                }
            }
        }
        else {
            if(in == null || "".equals(in.toString())) {
                if(renderer.isStatic()) {
                    return "";
                }
            }
            else {
                // Without baseDir the value is plain text unless the field is editable and update
                // is on or delete is a non-empty string, in which case filedelete2 renders it.
                if(renderer.isStatic()) {
                    // Just string
                    return in.toString();
                }
                else if(_update || (_delete != null && ! "".equals(_delete))) {
                    // with update or delete option
                    return renderSystemTemplate("filedelete2", in);
                }
                else {
                    // Just string
                    return in.toString();
                }
            }
        }
        return super.render(in);
    }
    /**
     * Returns an encrypted "path/delete" name only when delete is non-empty, otherwise null; for
     * render path "form/photo" it encrypts "form/photo/delete".
     */
    public String getDeleteFieldName() throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        if(getDelete() != null && ! "".equals(getDelete())) {
            return EncryptUtil.encrypt(renderer.getPath() + "/delete");
        }
        return null;
    }
    /**
     * Uses the same scheme for update, encrypting the path plus "/update" when update is on and
     * returning null otherwise.
     */
    public String getUpdateFieldName() throws ExecuteException {
        Renderer renderer = ExecutorUtil.getRenderer();
        if(isUpdate()) {
            return EncryptUtil.encrypt(renderer.getPath() + "/update");
        }
        return null;
    }

    public String getBaseDir() {
        return _baseDir;
    }
    public void setBaseDir(String baseDir) {
        _baseDir = baseDir;
    }
    public boolean isUpdate() {
        return _update;
    }
    public void setUpdate(boolean update) {
        _update = update;
    }
    public String getDelete() {
        return _delete;
    }
    public void setDelete(String delete) {
        _delete = delete;
    }
    public String getUpdateTitle() {
        return _updateTitle;
    }
    public void setUpdateTitle(String updateTitle) {
        _updateTitle = updateTitle;
    }
    public String getDeleteTitle() {
        return _deleteTitle;
    }
    public void setDeleteTitle(String deleteTitle) {
        _deleteTitle = deleteTitle;
    }
    public Integer getHeight() {
        return _height;
    }
    public boolean isImage() {
        return _image;
    }
    public Integer getWidth() {
        return _width;
    }
    public void setHeight(Integer height) {
        _height = height;
    }
    public void setImage(boolean image) {
        _image = image;
    }
    public void setWidth(Integer width) {
        _width = width;
    }
}
