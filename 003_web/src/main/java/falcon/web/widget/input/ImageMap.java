/*
 * Renders an image with a clickable map. The factory pulls settings and an area list out of the
 * tag attributes. render writes each area through a system template inside a map named by the
 * encrypted field name, then an img pointing at that map. When the renderer is inactive, only a
 * bare image or nothing is returned.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.EncryptUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageMap extends InputWidget {

    /**
     * Each key is removed right after it is read, so setAtts receives only the leftover
     * attributes; ajax defaults to "true" and lock to true.
     */
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        ImageMap map = new ImageMap();

        map.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");

        atts.remove("type");

        map.setTemplate("image", null, null);

        map.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        map.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");

        map.setImage(AttributeUtil.toString(atts, "image"));
        atts.remove("image");
        map.setInActive(AttributeUtil.toString(atts, "inActive"));
        atts.remove("inActive");
        map.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        map.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");

        // Only a List value becomes the area list; otherwise _area stays null and render emits an
        // empty map.
        Object area = atts.get("area");
        if (area instanceof List) {
            map._area = (List) area;
        }
        atts.remove("area");

        map.setAtts(AttributeUtil.get(atts));

        return map;
    }

    public Object render(Object in) throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        if (!r.isActive()) {
            if (_inActive != null) {
                // An empty inactive image suppresses output, a non-empty one replaces the normal
                // image, and null falls back to the normal image; none of these carries usemap.
                if ("".equals(_inActive)) {
                    return "";
                } else {
                    return "<img src=\"" + _inActive + "\" border=\"0\"/>";
                }
            } else {
                return "<img src=\"" + _image + "\" border=\"0\"/>";
            }
        }
        String nm = getFieldName();

        StringBuffer sb = new StringBuffer();

        sb.append("<map name=\"" + nm + "\">");
        List area = _area;
        if (area != null) {
            Iterator iterator = _area.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof Map) {
                    Map m = (Map) obj;

                    // shape, coords and command go into the renderer's shared parameter map and
                    // are overwritten before each area's template renders; entries that are not
                    // Maps are skipped.
                    r.getParam().put("shape", m.get("shape"));
                    r.getParam().put("coords", m.get("coords"));
                    // The area's own commandValue is appended after a colon, so path "f/map",
                    // command "go" and value "3" encrypt the string "f/map/go:3".
                    if (m.get("commandValue") != null) {
                        r.getParam().put("command",
                            EncryptUtil.encrypt(r.getPath() + '/' + getCommand() + ':' + m.get("commandValue")));
                    } else {
                        r.getParam().put("command",
                            EncryptUtil.encrypt(r.getPath() + '/' + getCommand()));
                    }

                    // "force" always picks the ajax area template; "true" picks it unless the form
                    // is both multipart and in edit mode.
                    if ("force".equals(getAjax())
                            || ("true".equals(getAjax())
                            && (!r.getFormStatus().isMultipart() || !r.getFormStatus().isEdit()))) {
                        sb.append(renderSystemTemplate("area.ajax", in));
                        continue;
                    } else {
                        sb.append(renderSystemTemplate("area", in));
                    }
                }
            }
        }
        sb.append("</map>");

        sb.append("<img src=\"" + _image + "\" border=\"0\" usemap=\"#" + nm + "\"/>");
        return sb.toString();
    }

    private String _image;
    private String _inActive;

    public String getImage() {
        return _image;
    }

    public void setImage(String image) {
        this._image = image;
    }

    public String getInActive() {
        return _inActive;
    }

    public void setInActive(String inActive) {
        this._inActive = inActive;
    }

    private List _area = null;

    public List getArea() {
        return _area;
    }

    public void setArea(List area) {
        this._area = area;
    }
}
