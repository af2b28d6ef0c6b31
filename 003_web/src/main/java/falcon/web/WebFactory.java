/*
 * Each public method here builds the runtime object for one markup tag from three inputs: its tag
 * name, its attribute map and the list of objects already built for its inner tags. Most methods
 * pass all three straight to a static factory on the target class. A few choose between classes
 * first. Forms and lists become editable when an inner tag is a DataSource. A command box with no
 * inner tags becomes a proxy. Data sources and maps pick their class from the dao and class
 * attributes or from their inner tags. Templates may be loaded from a file.
 */
package falcon.web;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.FalconUtil;
import falcon.PositionUtil;
import falcon.core.Template;
import falcon.loader.Location;
import falcon.web.command.ChangeCommand;
import falcon.web.command.ChangeField;
import falcon.web.command.ChildWidget;
import falcon.web.command.GetSession;
import falcon.web.command.GetWidgetParameter;
import falcon.web.command.SetSession;
import falcon.web.datasource.ClassDataSource;
import falcon.web.datasource.DaoDataSource;
import falcon.web.datasource.DataSource;
import falcon.web.datasource.EventDataSource;
import falcon.web.formatter.Formatter;
import falcon.web.validator.Validate;
import falcon.web.widget.PanelWidget;
import falcon.web.widget.PopupWidget;
import falcon.web.widget.ProxyWidget;
import falcon.web.widget.ScreenWidget;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.FireEvent;
import falcon.web.widget.form.CommandBoxWidget;
import falcon.web.widget.form.CommandWidget;
import falcon.web.widget.form.DsCommandWidget;
import falcon.web.widget.form.EditableFormWidget;
import falcon.web.widget.form.EditableListWidget;
import falcon.web.widget.form.EditorWidget;
import falcon.web.widget.form.FieldCommandBoxWidget;
import falcon.web.widget.form.FieldGroupWidget;
import falcon.web.widget.form.FieldWidget;
import falcon.web.widget.form.FormHeaderWidget;
import falcon.web.widget.form.FormWidget;
import falcon.web.widget.form.HeaderCommandWidget;
import falcon.web.widget.form.ListWidget;
import falcon.web.widget.form.MenuWidget;
import falcon.web.widget.form.PanelFieldWidget;
import falcon.web.widget.form.PanelHeaderWidget;
import falcon.web.widget.form.ScrollerWidget;
import falcon.web.widget.input.map.DataSourceValueMapper;
import falcon.web.widget.input.map.EventValueMapper;
import falcon.web.widget.input.map.ValueMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebFactory{

	//	/////////////////////////////////////////////////////////////////////////////
	//	//
	//	//タグファクトリ
	//	//
	//	/////////////////////////////////////////////////////////////////////////////

	public Regist createRegist(String tag,Map atts,List innerTag)throws ExecuteException{
		// The expression attribute is read as a script rather than a plain string; the tag name
		// and inner tags are ignored.
		Regist regist = new Regist();
		regist.setExpression(AttributeUtil.getScript(atts,"expression"));
		return regist;
	}

	public Execute createExecute(String tag,Map atts,List innerTag)throws ExecuteException{
		// The tag name itself becomes the method name, so one factory serves every tag routed
		// here; attributes and inner tags are not used.
		Execute execute = new Execute();
		execute.setMethod(tag);
		return execute;
	}

	public Widget createWebApplication(String tag,Map atts,List innerTag)throws ExecuteException{
		return WebApplication.factory(tag,atts,innerTag);
	}

	public Widget createWebPackage(String tag,Map atts,List innerTag)throws ExecuteException{
		return WebPackage.factory(tag,atts,innerTag);
	}
	

	public WebDefault createDefault(String tag,Map atts,List innerTag){
		return WebDefault.factory(tag,atts,innerTag);
	}

	public TemplateSet createTemplateSet(String tag,Map atts,List innerTag){
		return TemplateSet.factory(tag,atts,innerTag);
	}


	public Template createTemplate(String tag,Map atts,List innerTag)throws ExecuteException{
		// There are three ways to get the template: from the inner tags when there is no file
		// attribute, from a file found relative to the current parse position, or from a file
		// loaded through a named class. Any path that does not yield a Template ends in the null
		// check below.
		Template template = null;
		String file = AttributeUtil.toString(atts,"file");
		if(file == null || "".equals(file)){
			//テンプレートファイルの指定がない場合
			template = new Template();
			// An inline template keeps the already-built inner tag objects as its content.
			template.setInnerTag(innerTag);
		}else{
			String className = AttributeUtil.toString(atts,"class");
			if(className == null || "".equals(className)){
				Location location = null;
				Location base = FalconUtil.get().getBase();
				if(base != null){
					// With a base set, the current parse location is resolved against the base and
					// its parent directory is taken, then the file name is joined with a slash and
					// normalized. For example, a resolved location of base/screens/main.xml with
					// file parts/head.xml gives base/screens/parts/head.xml.
					String path = base.resolve(PositionUtil.get().getLocation()).toFile().getParent();
					location = new Location(path + "/" + file);
					location.normalize();
				}else{
					// Without a base, the file is resolved directly against the location of the
					// tag being parsed.
					location = PositionUtil.get().getLocation().resolve(file);
				}

				Object o = LoadUtil.load(location);
				// A loaded object of any other type leaves template null, so it is reported by the
				// null check below instead of causing a cast failure here.
				if(o instanceof Template)template = (Template)o;
			}else{
				try{
					// The class attribute must be a loadable fully qualified class name;
					// LoadUtil.loadSystem receives that class together with the file.
					Object o = LoadUtil.loadSystem(Class.forName(className),file);
					if(o instanceof Template)template = (Template)o;
				}catch(ClassNotFoundException e){
					// An unknown class name is wrapped in a WebException with code 7000 instead of
					// being passed on as ClassNotFoundException.
					throw new WebException(e,7000);
				}
			}
		}
		// Reached when neither load path gave a Template; the file name goes into the exception.
		// An inline template is never null here.
		if(template == null)throw new WebException(file,7015);
		// The name is set on every path, loaded or inline, and may be null when the attribute is
		// absent.
		template.setName(AttributeUtil.toString(atts,"name"));
		return template;
	}

	public Widget createScreen(String tag,Map atts,List innerTag)throws ExecuteException{
		return ScreenWidget.factory(tag,atts,innerTag);
	}

	public ProxyWidget createReference(String tag,Map atts,List innerTag)throws ExecuteException{
		return ProxyWidget.factory(tag,atts,innerTag);
	}

	public Widget createPanelHeader(String tag,Map atts,List innerTag)throws ExecuteException{
		return PanelHeaderWidget.factory(tag,atts,innerTag);
	}

	public Widget createFormHeader(String tag,Map atts,List innerTag)throws ExecuteException{
		return FormHeaderWidget.factory(tag,atts,innerTag);
	}

	public Widget createPanel(String tag,Map atts,List innerTag)throws ExecuteException{
		return PanelWidget.factory(tag,atts,innerTag);
	}

	public Widget createPopup(String tag,Map atts,List innerTag)throws ExecuteException{
		return PopupWidget.factory(tag,atts,innerTag);
	}

	public Object createForm(String tag,Map atts,List innerTag)throws ExecuteException{
		// The scan stops at the first DataSource in the inner tags. An empty inner list, or one
		// with no DataSource, gives a plain FormWidget.
		boolean dataSource = false;
		Iterator iterator = innerTag.iterator();
		while(iterator.hasNext()){
			Object obj = iterator.next();
			if(obj instanceof DataSource){
				//データソースがある場合は編集可能なフォーム
				dataSource = true;
				break;
			}			
		}

		if(dataSource){
			// The same atts and innerTag are passed on, so the editable form receives the
			// DataSource among its inner tags.
			return EditableFormWidget.factory(tag,atts,innerTag);
		}else{
			return FormWidget.factory(tag,atts,innerTag);
		}
	}

	public Object createList(String tag,Map atts,List innerTag)throws ExecuteException{
		// This is the same rule as createForm: a DataSource anywhere in the inner tags selects the
		// editable list, otherwise ListWidget is used.
		boolean dataSource = false;
		Iterator iterator = innerTag.iterator();
		while(iterator.hasNext()){
			Object obj = iterator.next();
			if(obj instanceof DataSource){
				//データソースがある場合は編集可能なリスト
				dataSource = true;
				break;
			}			
		}

		if(dataSource){
			return EditableListWidget.factory(tag,atts,innerTag);
		}else{
			return ListWidget.factory(tag,atts,innerTag);
		}
	}

	public Widget createField(String tag,Map atts,List innerTag)throws ExecuteException{
		return FieldWidget.factory(tag,atts,innerTag);
	}

	public Validate createValidate(String tag,Map atts,List innerTag)throws ExecuteException{
		return Validate.factory(tag,atts,innerTag);
	}

	public Formatter createFormatter(String tag,Map atts,List innerTag)throws ExecuteException{
		return Formatter.factory(tag,atts,innerTag);
	}

	public Widget createFieldGroup(String tag,Map atts,List innerTag)throws ExecuteException{
		return FieldGroupWidget.factory(tag,atts,innerTag);
	}
	

	public Widget createFieldPanel(String tag,Map atts,List innerTag)throws ExecuteException{
		return PanelFieldWidget.factory(tag,atts,innerTag);
	}

	public Widget createCommand(String tag,Map atts,List innerTag)throws ExecuteException{
		return CommandWidget.factory(tag,atts,innerTag);
	}

	public Object createCommandBox(String tag,Map atts,List innerTag)throws ExecuteException{
		// A command box with no inner tags is treated as a reference to one defined elsewhere.
		// This is why the return type is Object and not a widget type.
		if(innerTag.size() == 0){
			//内部のタグが存在しない場合は参照
			return ProxyWidget.factory(tag,atts,innerTag);
		}
		return CommandBoxWidget.factory(tag,atts,innerTag);
	}

	public Object createFieldCommandBox(String tag,Map atts,List innerTag)throws ExecuteException{
		return FieldCommandBoxWidget.factory(tag,atts,innerTag);
	}

	public Object createMenu(String tag,Map atts,List innerTag)throws ExecuteException{
		return MenuWidget.factory(tag,atts,innerTag);
	}

	public Event createEvent(String tag,Map atts,List innerTag)throws ExecuteException{
		return Event.factory(tag,atts,innerTag);
	}

	public DataSource createDataSource(String tag,Map atts,List innerTag)throws ExecuteException{
		//属性値によりデータソースを切り分ける
		String dao = AttributeUtil.toString(atts,"dao");
		String className = AttributeUtil.toString(atts,"class");
		
		// dao takes precedence, so a tag that sets both dao and class gets a DaoDataSource.
		if(dao != null && !"".equals(dao)){
			return DaoDataSource.factory(tag,atts,innerTag);
		}
		if(className != null && !"".equals(className)){
			return ClassDataSource.factory(tag,atts,innerTag);
		}		
		// With neither attribute set, the data source defaults to the event-based kind.
		return EventDataSource.factory(tag,atts,innerTag);
	}

	public Widget createScroller(String tag,Map atts,List innerTag)throws ExecuteException{
		return ScrollerWidget.factory(tag,atts,innerTag);
	}

	public Widget createEditor(String tag,Map atts,List innerTag)throws ExecuteException{
		return EditorWidget.factory(tag,atts,innerTag);
	}

	//	/////////////////////////////////////////////////////////////////////////////
	//	//
	//	//ウィジット
	//	//
	//	/////////////////////////////////////////////////////////////////////////////
	public Widget createDsCommand(String tag,Map atts,List innerTag)throws ExecuteException{
		return DsCommandWidget.factory(tag,atts,innerTag);
	}
	public Widget createHeaderCommand(String tag,Map atts,List innerTag)throws ExecuteException{
		return HeaderCommandWidget.factory(tag,atts,innerTag);
	}

	public ChildWidget createChild(String tag,Map atts,List innerTag)throws ExecuteException{
		return ChildWidget.factory(tag,atts,innerTag);
	}

	public ChangeCommand createChangeCommand(String tag,Map atts,List innerTag)throws ExecuteException{
		return ChangeCommand.factory(tag,atts,innerTag);
	}

	public ChangeField createChangeField(String tag,Map atts,List innerTag)throws ExecuteException{
		return ChangeField.factory(tag,atts,innerTag);
	}

	public GetWidgetParameter createGetWidgetParameter(String tag,Map atts,List innerTag)throws ExecuteException{
		return GetWidgetParameter.factory(tag,atts,innerTag);
	}

	
	//	-- event
	public FireEvent createFireEvent(String tag,Map atts,List innerTag)throws ExecuteException{
		return FireEvent.factory(tag,atts,innerTag);
	}

	//	-- map
	public Object createMap(String tag,Map atts,List innerTag)throws ExecuteException{
		// Any inner tags at all make this an event map, and then the attributes are never read.
		// Inner objects that are not Events are skipped silently, so an inner list with no Events
		// gives a mapper with an empty event list.
		if(innerTag.size() > 0){
			//イベントマップの追加
			EventValueMapper mapper = new EventValueMapper();
			Iterator iterator = innerTag.iterator();
			while(iterator.hasNext()){
				Object obj = iterator.next();
				if(obj instanceof Event){
					mapper.getEventList().addEvent((Event)obj);
				}
			}
			return mapper;
		}
		String dao = AttributeUtil.toString(atts,"dao");
		String className = AttributeUtil.toString(atts,"class");
		// Only a non-empty dao attribute selects the data-source mapper; otherwise a plain
		// ValueMap is built.
		if(dao != null && !"".equals(dao)){
			DataSourceValueMapper dsValueMapper = (DataSourceValueMapper)DataSourceValueMapper.factory(tag,atts,innerTag);
			return dsValueMapper;
		}
		return ValueMap.factory(tag,atts,innerTag);
	}

	//	-- session
	public GetSession createGetSession(String tag,Map atts,List innerTag)throws ExecuteException{
		return GetSession.factory(tag,atts,innerTag);
	}
	

	public SetSession createSetSession(String tag,Map atts,List innerTag)throws ExecuteException{
		return SetSession.factory(tag,atts,innerTag);
	}

	//ダウンロード
	public Download createDownload(String tag,Map atts,List innerTag)throws ExecuteException{
		Download download = new Download();
		// Both expression and file are read as scripts, so either can be computed when the
		// download runs.
		download.setExpression(AttributeUtil.getScript(atts,"expression"));
		download.setFile(AttributeUtil.getScript(atts,"file"));
		String encode = AttributeUtil.toString(atts,"encode");
		// A missing or empty encode attribute falls back to the MS932 character set name.
		if(encode == null || "".equals(encode)){
			encode = "MS932";
		}
		download.setEncode(encode);
		// The binary flag is read with AttributeUtil.toboolean, which returns a primitive boolean.
		download.setBinary(AttributeUtil.toboolean(atts,"binary"));
		return download;
	}

	//ロケーション
	public LocationTag createLocation(String tag,Map atts,List innerTag)throws ExecuteException{
		return LocationTag.factory(tag,atts,innerTag);
	}

	public Open createOpen(String tag,Map atts,List innerTag)throws ExecuteException{
		return Open.factory(tag,atts,innerTag);
	}

	//URLエンコード
	public URLEncode createURLEncode(String tag,Map atts,List innerTag)throws ExecuteException{
		return URLEncode.factory(tag,atts,innerTag);
	}

	//暗号化
	public Encrypt createEncrypt(String tag,Map atts,List innerTag)throws ExecuteException{
		return Encrypt.factory(tag,atts,innerTag);
	}
	
	//JAVAフィールド
	public JavaField createJavaField(String tag,Map atts,List innerTag)throws ExecuteException{
		return JavaField.factory(tag,atts,innerTag);
	}
}
