/*
 * Builds an application widget from parsed definition tags and drives its per-session state. The
 * factory gathers child widgets, one WebDefault, template sets and events into a new instance,
 * then names it and sets its "web" template. The inner Status holds the current screen's status:
 * init creates it from the WebDefault's initial widget and fires "initialize" on it, and
 * changeScreen replaces it. renderCommand and process hand body rendering and commands to that
 * screen status, while title, css and loading image come from the WebDefault.
 */
package falcon.web;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.Acl;
import falcon.loader.Location;
import falcon.statement.Hash;
import falcon.web.widget.ReferenceContainerWidget;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebApplication extends WebPackage implements Statefull
{
  public static Widget factory(String tag, Map atts, List innerTag)
    throws ExecuteException
  {
    WebApplication ret = new WebApplication();
    Iterator it = innerTag.iterator();
    
    boolean hasTemplateSet = false;
    
    while (it.hasNext())
    {
      Object obj = it.next();
      
      // Nested applications are flattened: only their widgets are copied, each under its own name,
      // while their template sets, defaults and events are not taken over.
      if (obj instanceof WebApplication)
      {
        Iterator wat = ((WebApplication) obj).getWidget().keySet().iterator();
        
        while (wat.hasNext())
        {
          String name = (String) wat.next();
          Widget widget = ((WebApplication) obj).getInnerWidget(name);
          
          ret.addWidget(widget.getName(), widget);
        }
      }
      else
      if (obj instanceof Widget)
      {
        ret.addWidget(((Widget) obj).getName(), (Widget) obj);
      }
      else
      if (obj instanceof WebDefault)
      {
        // If more than one WebDefault appears among the inner tags, the last one is kept.
        ret.setWebDefault((WebDefault) obj);
      }
      else
      if (obj instanceof TemplateSet)
      {
        ret.addTemplateSet(((TemplateSet) obj).getName(), (TemplateSet) obj);
        hasTemplateSet = true;
      }
      else
      if (obj instanceof Event)
      {
        // The event list is created on the first Event when none exists yet.
        if (ret.getEventList() == null)
        {
          ret.setEventList(new EventList());
        }
        
        ret.getEventList().addEvent((Event) obj);
      }
    }
    
    ret.setName(AttributeUtil.toString(atts, "name"));
    
    // The system template set is added only when the definition declared at least one template
    // set, and the loaded object is ignored unless it is a TemplateSet.
    if (hasTemplateSet)
    {
      Object tmp = LoadUtil.load(new Location(ret.getClass(), "systemTemplateSet.xml"));
      
      if (tmp instanceof TemplateSet)
      {
        ret.addTemplateSet(((TemplateSet) tmp).getName(), (TemplateSet) tmp);
      }
    }
    
    ret.setTemplate("web", null, null);
    
    return ret;
  }
  
  @Override
  public Object renderCommand(Object in)
    throws ExecuteException
  {
    Renderer renderer = ExecutorUtil.getRenderer();
    
    // When the screen status is null, the body request falls through the checks below and returns
    // "".
    if ("body".equals(renderer.getMethod()))
    {
      WebApplication.Status wwstatus = (WebApplication.Status) renderer.getStatus();
      Statefull.Status wstatus = wwstatus.getScreenStatus();
      
      if (wstatus != null)
      {
        // The screen is rendered with an empty name, and the result is also kept as the ajax top
        // render, which WebControl writes when no partial ajax render was produced.
        Object ret = renderer.render(wstatus, "", null, renderer.getTemplate(), in);
        
        renderer.setAjaxRenderTop(ret);
        
        return ret;
      }
    }
    // The title, css and loadingImage branches read _webDefault, so they need a WebDefault to have
    // been declared.
    if ("title".equals(renderer.getMethod()))
    {
      return _webDefault.getTitle();
    }
    else if ("css".equals(renderer.getMethod()))
    {
      return "<link rel=\"stylesheet\" type=\"text/css\" HREF=\"" + _webDefault.getCss() + "\"/>";
    }
    else if ("loadingImage".equals(renderer.getMethod()))
    {
      if (_webDefault.getLoadingImage() != null)
      {
        return "<img src=\"" + _webDefault.getLoadingImage() + "\" border=\"0\">";
      }
      else
      {
        return "";
      }
    }
    
    return "";
  }

  @Override
  public Object execute(Object in)
    throws ExecuteException
  {
    return null;
  }

  public WebApplication.Status createWebStatus()
    throws ExecuteException
  {
    return (WebApplication.Status) createStatus(null);
  }

  @Override
  public Object process(Object in)
    throws ExecuteException
  {
    Processor processor = ExecutorUtil.getProcessor();
    String command = processor.getCommand();
    
    // "initialize" goes straight to the package-level processing and skips the screen status.
    if ("initialize".equals(command))
    {
      return super.process(in);
    }
    
    Statefull.Status status = processor.getStatus();
    
    // Other commands are first processed by the current screen status, and its result replaces the
    // input.
    if (status instanceof WebApplication.Status)
    {
      WebApplication.Status wstatus = (WebApplication.Status) status;
      
      if (wstatus != null)
      {
        in = processor.process(wstatus._screenStatus, in);
      }
    }
    
    // When the processor marks the call as event processing, the screen's result is returned
    // without package-level processing.
    if (processor.isProcessEvent())
    {
      return in;
    }
    else
    {
      return super.process(in);
    }
  }
  
  private Hash _templateSet = new Hash();
  private WebDefault _webDefault;
  
  public Hash getTemplateSet()
  {
    return _templateSet;
  }
  
  public TemplateSet getTemplateSet(String name)
  {
    return (TemplateSet) _templateSet.get(name);
  }

  public void addTemplateSet(String name, TemplateSet template)
  {
    _templateSet.put(name, template);
  }
  
  public WebDefault getWebDefault()
  {
    return _webDefault;
  }
  
  public void setWebDefault(WebDefault webDefault)
  {
    _webDefault = webDefault;
  }
  
  /**
   * A non-static inner class, so each Status is bound to the WebApplication that created it, which
   * init reads through WebApplication.this.
   */
  public class Status extends Statefull.Status
  {
    @Override
    public void init(Widget widget, Statefull.Status parent)
      throws ExecuteException
    {
      super.init(widget, parent);
      
      Processor processor = ExecutorUtil.getProcessor();
      
      // Each status gets its own clone of the processor's ACL instead of sharing that instance.
      if (processor.getAcl() != null)
      {
        this.setAcl((Acl) processor.getAcl().clone());
      }
      
      // Requires the WebDefault's initial value to name a widget of this application.
      Widget widgetSub = ((WebApplication) widget).getWidget(((WebApplication) widget).getWebDefault().getInitial());
      
      this._screenStatus = widgetSub.createStatus(null);
      
      this._templateSet = ((WebApplication) widget).getTemplateSet(WebApplication.this.getWebDefault().getTemplateSet());
      
      if (processor.getAcl() != null)
      {
        this._screenStatus.setAcl((Acl) processor.getAcl().clone());
      }
      
      // The screen fires "initialize" before the application status does.
      _screenStatus.checkAndFireSelfEvent("initialize", null, null, false);
      
      checkAndFireSelfEvent("initialize", null, null, false);
    }
    
    /**
     * Replaces the screen with a fresh status of the named widget, looked up through WebUtil.
     * Unlike init, it copies no ACL and keeps the template set.
     */
    public Statefull.Status changeScreen(String widgetName)
      throws ExecuteException
    {
      Widget widgetSub = WebUtil.getWebApplication().getWidget(widgetName);
      
      this._screenStatus = widgetSub.createStatus(null);
      
      _screenStatus.checkAndFireSelfEvent("initialize", null, null, false);
      
      return this._screenStatus;
    }
    
    @Override
    public Object validate(Object in)
      throws ExecuteException
    {
      // Validation runs against the current screen status, not this one.
      Validator validator = ExecutorUtil.getValidator();
      
      return validator.validate(this._screenStatus, in);
    }
    
    /**
     * WebControl increments this once for each request made on an existing session.
     */
    private Integer _sequence = new Integer(0);
    
    public void addSequence()
    {
      // Integer is immutable, so a new value is stored each time, for example 0 becomes 1, then 2.
      this._sequence = new Integer(this._sequence.intValue() + 1);
    }
    
    public Integer getSequence()
    {
      return this._sequence;
    }
    
    public void setSequence(Integer sequence)
    {
      this._sequence = sequence;
    }
    
    private Statefull.Status _screenStatus;
    
    public Statefull.Status getScreenStatus()
    {
      return this._screenStatus;
    }
    
    /**
     * The field holds any Statefull.Status, but this setter accepts only a
     * ReferenceContainerWidget.Status.
     */
    public void setScreenStatus(ReferenceContainerWidget.Status status)
    {
      this._screenStatus = status;
    }
    
    private TemplateSet _templateSet;
    
    public TemplateSet getTemplateSet()
    {
      return _templateSet;
    }
    
    public void setTemplateSet(TemplateSet set)
    {
      _templateSet = set;
    }
  }
}
