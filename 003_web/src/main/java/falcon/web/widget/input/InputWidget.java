/*
 * Base class for form input widgets. Its static factory picks the concrete widget from the "type"
 * attribute. It holds the settings those widgets share: prefix, postfix, ajax mode, lock flag, and
 * the command, mouse and change command names. The encoded getters combine these names with the
 * current renderer's path and pass the result through EncryptUtil, so they need a renderer
 * available from ExecutorUtil.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.EncryptUtil;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;
import falcon.web.WidgetException;

import java.util.List;
import java.util.Map;

public abstract class InputWidget extends Widget {

    /**
     * Matching is exact and case-sensitive, so "checkBox" is recognized but "checkbox" is not. A
     * missing or empty type yields a Static widget, and any unknown value throws a WidgetException
     * with code 7010 carrying the type.
     */
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {

        String type = AttributeUtil.toString(atts, "type");

        if (type == null || "".equals(type)) {
            return Static.factory(tag, atts, innerTag);
        }

        if ("static".equals(type)) {
            return Static.factory(tag, atts, innerTag);
        } else if ("text".equals(type)) {
            return Text.factory(tag, atts, innerTag);
        } else if ("hidden".equals(type)) {
            return Hidden.factory(tag, atts, innerTag);
        } else if ("password".equals(type)) {
            return Password.factory(tag, atts, innerTag);
        } else if ("textarea".equals(type)) {
            return TextArea.factory(tag, atts, innerTag);
        } else if ("checkBox".equals(type)) {
            return CheckBox.factory(tag, atts, innerTag);
        } else if ("radio".equals(type)) {
            return Radio.factory(tag, atts, innerTag);
        } else if ("select".equals(type)) {
            return Select.factory(tag, atts, innerTag);
        } else if ("file".equals(type)) {
            return FileUpload.factory(tag, atts, innerTag);
        } else if ("button".equals(type)) {
            return Button.factory(tag, atts, innerTag);
        } else if ("submit".equals(type)) {
            return Submit.factory(tag, atts, innerTag);
        } else if ("image".equals(type)) {
            return Image.factory(tag, atts, innerTag);
        } else if ("link".equals(type)) {
            return Link.factory(tag, atts, innerTag);
        } else if ("map".equals(type)) {
            return ImageMap.factory(tag, atts, innerTag);
        } else if ("download".equals(type)) {
            return Download.factory(tag, atts, innerTag);
        } else if ("null".equals(type)) {
            return NullInput.factory(tag, atts, innerTag);
        } else {
            throw new WidgetException(type, 7010);
        }
    }

    /**
     * Default validation passes the input through unchanged.
     */
    public Object validate(Object in) throws ExecuteException {
        return in;
    }

    /**
     * Prefix and postfix start as empty strings until a factory sets them.
     */
    private String _prefix = "";

    public String getPrefix() {
        return _prefix;
    }

    public void setPrefix(String prefix) {
        _prefix = prefix;
    }

    private String _postfix = "";

    public String getPostfix() {
        return _postfix;
    }

    public void setPostfix(String postfix) {
        _postfix = postfix;
    }

    private String _ajax;

    public String getAjax() {
        return _ajax;
    }

    public void setAjax(String ajax) {
        _ajax = ajax;
    }
    /**
     * Lock starts as true, the same default the subclass factories pass to
     * AttributeUtil.toBoolean.
     */
    private Boolean _lock = new Boolean(true);
    private String _command;
    private String _commandValue;
    private String _change;
    protected String _mouse;

    public Boolean getLock() {
        return _lock;
    }

    public void setLock(Boolean lock) {
        this._lock = lock;
    }

    public String getCommand() {
        return _command;
    }

    public void setCommand(String command) {
        _command = command;
    }

    public String getCommandValue() {
        return _commandValue;
    }

    public void setCommandValue(String commandValue) {
        _commandValue = commandValue;
    }

    public String getChange() {
        return _change;
    }

    public void setChange(String change) {
        _change = change;
    }

    public String getMouse() {
        return _mouse;
    }

    public void setMouse(String mouse) {
        _mouse = mouse;
    }

    /**
     * Joins the renderer path, a slash and the command name, plus a colon and the command value
     * when one is set, then encrypts the result. For path "f/list", command "edit" and value "7"
     * the plaintext is "f/list/edit:7".
     */
    public String getEncodedCommand() throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        if (_commandValue != null) {
            return EncryptUtil.encrypt(r.getPath() + '/' + _command + ':' + _commandValue);
        } else {
            return EncryptUtil.encrypt(r.getPath() + '/' + _command);
        }
    }

    /**
     * Same layout as getEncodedCommand but with the mouse command name, reusing the same
     * _commandValue suffix.
     */
    public String getEncodedMouseCommand() throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        if (_commandValue != null) {
            return EncryptUtil.encrypt(r.getPath() + '/' + _mouse + ':' + _commandValue);
        } else {
            return EncryptUtil.encrypt(r.getPath() + '/' + _mouse);
        }
    }

    /**
     * Same layout but with the change command name; Select uses a non-empty change to pick its
     * ajax template.
     */
    public String getEncodedChangeCommand() throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        if (_commandValue != null) {
            return EncryptUtil.encrypt(r.getPath() + '/' + _change + ':' + _commandValue);
        } else {
            return EncryptUtil.encrypt(r.getPath() + '/' + _change);
        }
    }

    /**
     * The field name is the encrypted renderer path, so widgets rendered at the same path get the
     * same name; ImageMap uses it as both map name and usemap target.
     */
    public String getFieldName() throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        return EncryptUtil.encrypt(r.getPath());
    }

    public String getFormName() throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        return EncryptUtil.encrypt(r.getFormName());
    }
}
