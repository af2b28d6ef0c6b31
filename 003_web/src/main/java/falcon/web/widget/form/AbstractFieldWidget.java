/*
 * AbstractFieldWidget is a base for form field widgets. Its status pushes its alias name onto the
 * renderer's name stack on enterRender and pops it on leaveRender, adding no markup. It also holds
 * an integer field depth that starts at 0.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;

public abstract class AbstractFieldWidget extends Widget implements Statefull
{
	public class Status extends Statefull.Status
	{
		public void init(Widget aWidget, falcon.web.Statefull.Status aParent) throws ExecuteException
		{
			super.init(aWidget, aParent);
		}

		/**
		 * Returns null so that no wrapper output is emitted. This call must pair with leaveRender
		 * to keep the renderer's name stack balanced.
		 */
		public Object enterRender(Object in)
		{
			Renderer renderer = ExecutorUtil.getRenderer();
			renderer.pushName(getAliasName());
			return null;
		}

		public Object leaveRender(Object in)
		{
			Renderer renderer = ExecutorUtil.getRenderer();
			renderer.popName();
			return null;
		}

		private int _fieldDepth = 0;

		public int getFieldDepth() {
			return _fieldDepth;
		}

		public void setFieldDepth(int fieldDepth) {
			this._fieldDepth = fieldDepth;
		}

	}
}
