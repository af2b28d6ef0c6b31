/*
 * Select widget with three render paths chosen by the renderer. Static mode shows the value as
 * text or a command link. The "child" method produces only option elements from the renderer's
 * value mapper. Otherwise the select template renders, switching to an ajax variant when a change
 * command is set. escape is shared with Radio for HTML-escaping names and values.
 */
package falcon.web.widget.input;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Widget;
import falcon.web.widget.input.map.ValueMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Select extends InputWidget {

    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException {
        Select select = new Select();

        select.setName(AttributeUtil.toString(atts, "name"));
        atts.remove("name");

        select.setTemplate("select", null, null);

        select.setCommand(AttributeUtil.toString(atts, "command"));
        atts.remove("command");
        select.setCommandValue(AttributeUtil.toString(atts, "commandValue"));
        atts.remove("commandValue");

        select.setPrefix(AttributeUtil.toString(atts, "prefix"));
        atts.remove("prefix");
        select.setPostfix(AttributeUtil.toString(atts, "postfix"));
        atts.remove("postfix");
        select.setAjax(AttributeUtil.toString(atts, "ajax", "true"));
        atts.remove("ajax");
        select.setLock(AttributeUtil.toBoolean(atts, "lock", true));
        atts.remove("lock");
        // change names the command used by the ajax select template; empty or missing keeps the
        // plain template.
        select.setChange(AttributeUtil.toString(atts, "change"));
        atts.remove("change");

        select.setMouse(AttributeUtil.toString(atts, "mouse"));
        atts.remove("mouse");

        select.setAtts(AttributeUtil.get(atts));

        return select;
    }

    public Object render(Object in) throws ExecuteException {
        Renderer r = ExecutorUtil.getRenderer();
        if (r.isStatic()) {
            // Same choice as in Radio: static text without command or mouse, otherwise an ajax or
            // plain link per the ajax setting.
            if (getCommand() == null && getMouse() == null) {
                return renderSystemTemplate("static", in);

            } else if ("force".equals(getAjax())
                    || ("true".equals(getAjax())
                    && (!r.getFormStatus().isMultipart()
                    || !r.getFormStatus().isEdit()))) {
                return renderSystemTemplate("link.ajax", in);

            } else {
                return renderSystemTemplate("link", in);
            }
        } else if ("child".equals(r.getMethod())) {
            // option 要素だけ生成
            r.getParam().remove("type");

            // Options are written directly as HTML here rather than through a template.
            StringBuffer sb = new StringBuffer();
            if (r.getValueMapper() != null) {
                List list = r.getValueMapper().getMaps();
                if (list != null) {
                    Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        Object obj = iterator.next();
                        String name = "";
                        String value = "";
                        // Entries may be ValueMap objects, Maps with "name" and "value" keys, or
                        // any other object whose string form serves as both. A null entry or a
                        // missing key leaves that part as the empty string.
                        if (obj instanceof ValueMap) {

                            ValueMap m = (ValueMap) obj;
                            name = m.getName();
                            value = m.getValue();
                        } else if (obj instanceof Map) {

                            if (((Map) obj).get("name") != null) {
                                name = ((Map) obj).get("name").toString();
                            }
                            if (((Map) obj).get("value") != null) {
                                value = ((Map) obj).get("value").toString();
                            }
                        } else if (obj != null) {
                            name = obj.toString();
                            value = obj.toString();
                        }

                        boolean selected = false;

                        // A String input selects the option with an equal value. A List input
                        // selects each option whose value equals the string form of any non-null
                        // element, so for options "a", "b", "c" and input ["a", null, "c"], both a
                        // and c get selected. Any other input type, such as an Integer, selects
                        // nothing.
                        if (in instanceof String) {
                            if (value.equals((String) in)) {
                                selected = true;
                            }

                        } else if (in instanceof List) {

                            Iterator iterator2 = ((List) in).iterator();
                            while (iterator2.hasNext()) {
                                Object dat = iterator2.next();
                                if (dat == null) {
                                    continue;
                                }

                                if (value.equals(dat.toString())) {
                                    selected = true;
                                }
                            }
                        }

                        if (selected) {
                            // Both value and name are escaped before being written into the option
                            // markup.
                            sb.append("<option value=\"" + escape(value) + "\" selected=\"selected\">" + escape(name) + "</option>");
                        } else {
                            sb.append("<option value=\"" + escape(value) + "\">" + escape(name) + "</option>");
                        }
                    }
                }
            }
            return sb.toString();
        } else {
            // A non-empty change command switches to the "select.ajax" template.
            if (getChange() != null && !"".equals(getChange())) {
                return renderSystemTemplate("select.ajax", in);
            }
            return super.render(in);
        }
    }

    /**
     * Replaces the five HTML-special characters with entities and copies everything else, so "a<b
     * & 'c'" becomes "a&lt;b &amp; &#39;c&#39;"; null stays null.
     */
    static String escape(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
