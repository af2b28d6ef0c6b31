/*
 * Turns a tag into a node that, when executed, passes the tag name, its attributes converted to a
 * Hash, an optional template of inner tags and the input object to the renderer from ExecutorUtil,
 * and returns the renderer's result.
 */
package falcon.web.widget.render;

import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.core.Template;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;

import java.util.List;
import java.util.Map;

public class Render extends TagBase implements Executable {

	private String _method;
	private Template _template;
	private Hash _atts;

	public static Render factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		Render render = new Render();

		// Null or empty inner tags leave the template null, so the renderer then receives null.
		if (innerTag != null && innerTag.size() != 0) {
			Template template = new Template();
			template.setInnerTag(innerTag);
			render.setTemplate(template);
		}
		
		// The tag name serves as the render method.
		render.setMethod(tag);

		Hash atts_h = AttributeUtil.get(atts);

		render.setAtts(atts_h);

		return render;
	}

	/**
	 * Render object
	 */
	public Object execute(Object in) throws ExecuteException {
		// The renderer is looked up on every call, not kept in the node.
		Renderer renderer = ExecutorUtil.getRenderer();
		
		return renderer.render(_method, _atts, _template, in);
	}

	public Hash getAtts() {
		return _atts;
	}

	public void setAtts(Hash atts) {
		this._atts = atts;
	}

	public String getMethod() {
		return _method;
	}

	public void setMethod(String method) {
		this._method = method;
	}

	public Template getTemplate() {
		return _template;
	}

	public void setTemplate(Template template) {
		this._template = template;
	}

}
