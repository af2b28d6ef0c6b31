/*
 * Builds a screen from parsed inner tags. Proxies become contents, a Template becomes the local
 * template, and Events are gathered into an event list. Other inner objects are ignored. The name
 * and the local template name come from attributes. renderCommand renders only the children when
 * the renderer method is "pane", and uses the inherited behaviour otherwise.
 */
package falcon.web.widget;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.core.Template;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 画面クラス。<br>
 * ProxyWidgetとローカルテンプレート、イベントを持つ。<br>
 */
public class ScreenWidget extends ReferenceContainerWidget{

	/**
	 * 初期化ファクトリー。<br>
	 * 
	 */
	public static Widget factory(String tag,Map atts,List innerTag) throws ExecuteException{
		ScreenWidget screen=new ScreenWidget();

		Iterator iterator=innerTag.iterator();
		while(iterator.hasNext()){
			Object obj=iterator.next();
			if(obj instanceof ProxyWidget){
				screen.addContent((ProxyWidget)obj);
			}else if(obj instanceof Template){
				screen.setLocalTemplate((Template)obj);
			}else if(obj instanceof Event){
				// The event list is created on the first event only, so a screen without events
				// keeps whatever the inherited getter returns.
				if(screen.getEventList()==null){
					screen.setEventList(new EventList());
				}
				screen.getEventList().addEvent((Event)obj);
			}
		}

		screen.setName(AttributeUtil.toString(atts, "name"));
		// The system template is fixed to "container", the application template is null, and the
		// local template name is taken from the "template" attribute.
		screen.setTemplate("container", null,AttributeUtil.toString(atts, "template"));

		return screen;
	}	

	/**
	 * コンストラクタ。
	 */
	public ScreenWidget(){
		super();
	}
	
	
	//-----------------------------------------------------------------------
	// Delegete
	//-----------------------------------------------------------------------
	public Object renderCommand(Object in) throws ExecuteException {
		
		Renderer renderer=ExecutorUtil.getRenderer();
		// The constant is compared first, so a null method falls through to the default rendering.
		if("pane".equals(renderer.getMethod())){
			return super.renderChildOrEach(in);
		}else{
			return super.renderCommand(in);
		}
	}

	//-----------------------------------------------------------------------
	// Status 
	//-----------------------------------------------------------------------

	/**
	 * Stateを表すインナークラス。<br>
	 */

	public class Status extends ReferenceContainerWidget.Status{
		
		public Status(){
			super();
		}
		

		public void init(Widget widget,Statefull.Status parent) throws ExecuteException{
			// Adds nothing beyond the inherited initialisation.
			super.init(widget, parent);
		}
	}

}
