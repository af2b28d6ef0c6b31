/*
 * Lets page script add, replace or remove a field in the record of the form or list whose status
 * the current processor holds. factory holds name apart, stores the other attributes as a Hash of
 * scripted values, and records the tag as the operation, changeField or deleteField. execute
 * evaluates name; changeField builds a FieldWidget from the freshly evaluated attributes and
 * registers it in the record status, while deleteField removes the child of that name. Form
 * statuses that are neither FormWidget nor ListWidget statuses, and any other tag, change nothing.
 */
package falcon.web.command;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Statefull;
import falcon.web.widget.form.AbstractFormWidget;
import falcon.web.widget.form.FieldWidget;
import falcon.web.widget.form.FormRecordWidget;
import falcon.web.widget.form.FormWidget;
import falcon.web.widget.form.ListRecordWidget;
import falcon.web.widget.form.ListWidget;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChangeField extends TagBase implements Executable {

	//name属性
	private Attribute _name;
	
	//渲染的方法，目前实现:changeField,deleteField
	private String _method;
	
	//过滤后的属性
	private Hash _atts;

	//内嵌的脚本
	private List _innerTag;
	
	/**
	 * @param tag
	 * @param atts
	 * @param innerTag
	 * @return
	 * @throws ExecuteException
	 */
	public static ChangeField factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		ChangeField change=new ChangeField();
		// name is removed from the caller's map before the loop, so it is not stored again among
		// the field attributes.
		change.setName(AttributeUtil.getScript(atts,"name"));
		atts.remove("name");
		Hash hash=new Hash();
		Iterator iterator=atts.keySet().iterator();
		while( iterator.hasNext() ) {
			String name=(String)iterator.next();
			Attribute attrib=AttributeUtil.getScript(atts,name);
			hash.put(name,attrib);
		}
		change.setAtts(hash);
		change._method=tag;
		change._innerTag=innerTag;
		return change;		
	}

	/**
	 * @see falcon.Executable#execute(java.lang.Object)
	 */
	public Object execute(Object in) throws ExecuteException {

		Processor processor=ExecutorUtil.getProcessor();
		Statefull.Status status=processor.getStatus();

		//名称
		String name=null;
		// A null evaluated name ends the call with the input returned and no change made.
		Object o=_name.execute(in);
		if( o != null ) name=o.toString();
		if( name == null ) return in;
		
		if( status instanceof AbstractFormWidget.Status ) {
			AbstractFormWidget.Status formStatus=(AbstractFormWidget.Status)status;
			
			if( "changeField".equals(_method) ) {
				// The attributes are evaluated on each call, and "name" is forced to the evaluated
				// name, so the field's name matches its key in the record.
				Hash atts=(Hash)_atts.execute(in);
				atts.put("name",name);
				FieldWidget field=(FieldWidget)FieldWidget.factory("field",atts,_innerTag);
				//更改表单状态
				if( formStatus instanceof FormWidget.Status ) {
					// The field is set in the record with the record as its parent. The multipart
					// flag is then recomputed from whether the record now holds a file field.
					FormRecordWidget.Status record=((FormWidget.Status)formStatus).getRecordStatus();
					record.setWidget(name,field,record);
					//是否设置为多媒体,当记录中有文件字段时设置
					((FormWidget.Status)formStatus).setMultipart(record.hasFileField());
				}else if( formStatus instanceof ListWidget.Status ) {
					// A list status is handled the same way as a form status, through its own
					// record status and multipart flag.
					ListRecordWidget.Status record=((ListWidget.Status)formStatus).getRecordStatus();
					record.setWidget(name,field,record);
					//是否设置为多媒体,当记录中有文件字段时设置
					((ListWidget.Status)formStatus).setMultipart(record.hasFileField());
				}
			}else if( "deleteField".equals(_method) ) {
				// deleteField builds no widget, so the stored attributes are not evaluated on this
				// path.
				if( formStatus instanceof FormWidget.Status ) {
					FormRecordWidget.Status record=((FormWidget.Status)formStatus).getRecordStatus();
					record.deleteChild(name);
				}else if( formStatus instanceof ListWidget.Status ) {
					ListRecordWidget.Status record=((ListWidget.Status)formStatus).getRecordStatus();
					record.deleteChild(name);
				}
			}
		}
		// The input is returned unchanged, whichever branch ran.
		return in;
	}

	/**
	 * @return Returns the atts.
	 */
	public Hash getAtts() {
		return _atts;
	}

	/**
	 * @param atts The atts to set.
	 */
	public void setAtts(Hash atts) {
		_atts = atts;
	}

	/**
	 * @return Returns the method.
	 */
	public String getMethod() {
		return _method;
	}

	/**
	 * @param method The method to set.
	 */
	public void setMethod(String method) {
		_method = method;
	}

	/**
	 * @return Returns the name.
	 */
	public Attribute getName() {
		return _name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(Attribute name) {
		_name = name;
	}
	
}
