/*
 * Container whose ordered list of child widgets, usually proxies, drives the creation of child
 * statuses. addContent sets each widget's parent before appending it. Status.initChildStatus
 * clears existing children, then registers one child status per content entry under that entry's
 * name. For proxies whose status is a form or list status, it also initialises the data with null.
 * changeChild replaces a named child with another widget looked up in the owning widget's package.
 */
package falcon.web.widget;

import falcon.ExecuteException;
import falcon.web.Statefull;
import falcon.web.WebPackage;
import falcon.web.Widget;
import falcon.web.WidgetException;
import falcon.web.widget.form.FormWidget;
import falcon.web.widget.form.ListWidget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ProxyWidgetを内包するコンテナ。<br>
 * ScreenWidgetのように、Statefullな入れ物であるウィジェットのコンテナ。<br>
 */
public abstract class ReferenceContainerWidget extends AbstractContainerWidget{
	public ReferenceContainerWidget(){
	}
	
	public Object render(Object in) throws ExecuteException {
		return super.render(in);
	}	
	
	//-----------------------------------------------------------------------
	// Model
	//-----------------------------------------------------------------------
	private List _contents=new ArrayList();
	
	/**
	 * Returns the internal list itself, so changes through it affect later initChildStatus calls.
	 */
	public List getContents() {
		return _contents;
	}
	
	/**
	 * Duplicates are not rejected; the same widget added twice appears twice in the list.
	 */
	public void addContent(Widget content) {
		content.setParent(this);
		_contents.add(content);
	}
	
	//-----------------------------------------------------------------------
	// Delegete
	//-----------------------------------------------------------------------

	public class Status extends AbstractContainerWidget.Status{
		public Status(){
			super();
		}
	
		public void initChildStatus() throws ExecuteException{
			// Clearing first makes repeated calls rebuild the children rather than append to them.
			clearChild();
			if(getWidget()!=null & getWidget() instanceof ReferenceContainerWidget){
				ReferenceContainerWidget referenceContainer=(ReferenceContainerWidget)this.getWidget();
				Iterator iterator=referenceContainer.getContents().iterator();
				while(iterator.hasNext()){
					Object obj=iterator.next();
					if(obj instanceof ProxyWidget){
						ProxyWidget ref=(ProxyWidget)obj;
						// The child is registered under the proxy's own name, not the target's
						// name.
						Statefull.Status status=setWidget(ref.getName(), ref,this);
						if(status instanceof FormWidget.Status){
							((FormWidget.Status) status).initData(null);
							// Skips the list check once the form status has been initialised.
							continue;
						}
						if(status instanceof ListWidget.Status){
							((ListWidget.Status) status).initData(null);
						}
						continue;
					}
					// Plain widgets are registered without data initialisation, and entries that
					// are not widgets are ignored.
					if(obj instanceof Widget){
						Widget widget=(Widget)obj;
						setWidget(widget.getName(), widget,this);
					}
				}
			}
		}

		public Statefull.Status changeChild(String name,String widgetName) throws ExecuteException{
			WebPackage pac=this.getWidget().getPackage();
			// Error 7009 is raised when the owning widget has no package to search.
			if(pac==null){throw new WidgetException(this,7009);}

			Widget widget=pac.getWidget(widgetName);
			// The child is registered under name while its widget is found by widgetName, so the
			// two can differ.
			return this.setWidget(name,widget,this);
		}
	
	}
}
