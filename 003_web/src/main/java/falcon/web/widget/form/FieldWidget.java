/*
 * Binds one record field to an input widget: factory builds it from tag attributes and nested
 * validator, formatter and value-map tags, and then builds the input widget from the remaining
 * attributes. validate takes the value submitted under the field's name, runs it through the
 * input's own check and then the validate list, and writes the result into the validator's record
 * under the field key or removes that key. render switches on the renderer's current method name.
 * renderInput reads the record data and mode the renderer currently holds, escapes, formats and
 * maps the value, then renders the input with it. The per-render Status keeps the field's last
 * error message and a cache of mapped display names.
 */
package falcon.web.widget.form;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.ac.AccessControlUtil;
import falcon.core.Template;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;
import falcon.web.WidgetException;
import falcon.web.formatter.Formatter;
import falcon.web.formatter.FormatterList;
import falcon.web.validator.Validate;
import falcon.web.validator.ValidateList;
import falcon.web.widget.input.FileUpload;
import falcon.web.widget.input.InputWidget;
import falcon.web.widget.input.Password;
import falcon.web.widget.input.Static;
import falcon.web.widget.input.map.StaticValueMapper;
import falcon.web.widget.input.map.ValueMap;
import falcon.web.widget.input.map.ValueMapper;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FieldWidget extends AbstractFieldWidget
{
    /**
     * The field reads template, header, permission, quote, data and visible, and removes each from
     * atts. So setAtts and InputWidget.factory, which gets the same map, see only what is left.
     * quote, data and visible default to true when the attribute is absent.
     */
    public static Widget factory(String tag, Map atts, List innerTag) throws ExecuteException
    {
        FieldWidget field = new FieldWidget();
        
        String name = AttributeUtil.toString(atts, "name");
        field.setName(name);
        
        // The record key defaults to the widget name. For example, name="mail" with no field
        // attribute reads and writes record key "mail".
        String fieldName = AttributeUtil.toString(atts, "field");
        if(fieldName != null)
            field.setField(fieldName);
        else
            field.setField(name);

        field.setTemplate(null, null, AttributeUtil.toString(atts, "template"));
        atts.remove("template");
        
        field.setHeader(AttributeUtil.toString(atts, "header"));
        atts.remove("header");
        
        field.setPermission(AccessControlUtil.toPermission(AttributeUtil.toString(atts, "permission")));
        atts.remove("permission");
        
        field.setQuote(AttributeUtil.toboolean(atts, "quote", true));
        atts.remove("quote");

        field.setDataField(AttributeUtil.toboolean(atts, "data", true));
        atts.remove("data");
        
        field.setVisible(AttributeUtil.toboolean(atts, "visible", true));
        atts.remove("visible");
        
        field.setAtts(AttributeUtil.get(atts));
        
        // Only validate, formatter, value-map and value-mapper children are used here. The whole
        // innerTag list is still passed on to InputWidget.factory.
        for(Iterator iterator = innerTag.iterator(); iterator.hasNext();)
        {
            Object obj = iterator.next();
            
            if(obj instanceof Validate)
            {
                if(field.getValidateList() == null)
                    field.setValidateList(new ValidateList());
                field.getValidateList().addValidate((Validate)obj);
            }
            else
            if(obj instanceof Formatter)
            {
                if(field.getFormatterList() == null)
                    field.setFormatterList(new FormatterList());
                field.getFormatterList().addFormatter((Formatter)obj);
            }
            else
            if(obj instanceof ValueMap)
            {
                // ValueMap children are collected into one StaticValueMapper, created on the first
                // one. Error 7000 is thrown if an explicit ValueMapper child already set a mapper
                // of another kind.
                if(field.getValueMapper() == null)
                    field.setValueMapper(new StaticValueMapper());
                else
                if(! (field.getValueMapper() instanceof ValueMapper))
                    throw new WidgetException("", 7000);
                if(field.getValueMapper() instanceof StaticValueMapper)
                    ((StaticValueMapper)field.getValueMapper()).addMap((ValueMap)obj);
                else throw new WidgetException("", 7000);
            }
            else
            if(obj instanceof ValueMapper)
            {
                // Only one explicit ValueMapper is accepted, and not together with ValueMap
                // children. Either order throws 7000: ValueMap then ValueMapper fails here, and
                // ValueMapper then ValueMap fails above.
                if(field.getValueMapper() == null)
                    field.setValueMapper((ValueMapper)obj);
                else throw new WidgetException("", 7000);
            }
        }
        
        InputWidget input = (InputWidget)InputWidget.factory(tag, atts, innerTag);
        field.setInput(input);
        
        return field;
    }

    /**
     * Static inputs skip validation and leave the record untouched. Otherwise the work happens
     * only when both the submitted data and the validator's record are maps; the effect is on that
     * record, and in is returned unchanged.
     */
    public Object validate(Object in) throws ExecuteException
    {
        if(getInput() instanceof Static)
            return in;
        Validator validator = ExecutorUtil.getValidator();
        
        Object record = validator.getValidateData();

        Status status = (Status)validator.getStatus();
        if(in instanceof Map && record instanceof Map)
        {
            // An empty string means no error; that is the test made further down before the form
            // is marked as failed.
            String error = "";
            Object inputData = ((Map)in).get(getName());

            if(getInput() instanceof FileUpload)
            {
                // An "update" entry equal to "" is dropped. If nothing else remains in the map,
                // the upload counts as not submitted and falls through to the branch that keeps
                // the current value.
                if(inputData != null && inputData instanceof Map && ((Map)inputData).get("update") != null && "".equals(((Map)inputData).get("update")))
                {
                    ((Map)inputData).remove("update");
                    if(((Map)inputData).isEmpty())
                        inputData = null;
                }

                if(inputData != null && !"".equals(inputData))
                {
                    // The update map gets the record's current value under "old", and a delete
                    // entry is replaced by that value, so later steps can see which stored file is
                    // being replaced or removed.
                    if(inputData instanceof Map && ((Map)inputData).get("update") != null)
                    {
                        Object updateObj = ((Map)inputData).get("update");
                        if(updateObj instanceof Map)
                            ((Map)updateObj).put("old", ((Map)record).get(_field));
                    }
                    else if(inputData instanceof Map && ((Map)inputData).get("delete") != null)
                    {
                        ((Map)inputData).put("delete", ((Map)record).get(_field));
                    }
                    else if("###DELETE###".equals(inputData))
                    {
                        inputData = "";
                    }
                    else if("###EMPTY###".equals(inputData))
                    {
                        inputData = "";
                        error = "invalid file or empty file.";
                    }
                }
                else
                {
                    // With no new upload, any status error is cleared and the record's current
                    // value is kept. When the input has no base directory and that stored map's
                    // "path" no longer exists on disk, the value is dropped.
                    if(status != null)
                        status._error = "";
                    inputData = ((Map)record).get(_field);
                    if(inputData instanceof Map && (((FileUpload)getInput()).getBaseDir() == null || "".equals(((FileUpload)getInput()).getBaseDir())))
                    {
                        File file = new File((String)((Map)inputData).get("path"));
                        if(!file.exists())
                            inputData = null;
                    }
                }
            }

            // The input error is reset first so that a message left by an earlier field is not
            // reported for this one. The validate list runs only if the input's own check passed,
            // so at most one message is kept.
            validator.setInputError(null);
            inputData = validator.validate(_input, inputData);
            if(validator.getInputError() != null)
            {
                error = validator.getInputError();
            }
            else
            if(_validateList != null)
            {
                inputData = validator.validate(_validateList, inputData);
                if(validator.getInputError() != null)
                    error = validator.getInputError();
            }
            
            // Encoding happens after both validation passes, so the validators see the value as
            // submitted. It runs whether or not an error was found.
            if(getInput() instanceof Password)
            {
                inputData = ((Password)getInput()).encode(inputData);
            }

            // The status error is overwritten on every pass, so a field corrected on resubmit
            // loses its old message.
            if(status != null)
                status._error = error;
            if(error != null && !"".equals(error))
            {
                validator.setError(true);
                // When a file field fails, the file at the value's "path", or at the value itself
                // when it is a string, is deleted. The field is then removed from the record.
                if(getInput() instanceof FileUpload)
                {
                    if(inputData != null)
                    {
                        File file = null;
                        if(inputData instanceof Map)
                            file = new File(((Map)inputData).get("path").toString());
                        else
                            file = new File(inputData.toString());
                        if(file != null)
                            file.delete();
                    }
                    ((Map)record).remove(_field);
                    inputData = null;
                }
            }
            // A null or empty value removes the key instead of storing it. For example, an
            // optional text field left blank leaves no entry in the record.
            if(inputData != null && !"".equals(inputData))
                ((Map)record).put(_field, inputData);
            else
                ((Map)record).remove(_field);
        }
        return in;
    }

    /**
     * An "error" request returns the status message only in edit mode and "" in any other mode.
     * "commandField" and "panelField" render nothing, and any unknown method renders the field's
     * own template.
     */
    public Object render(Object in) throws ExecuteException
    {
        Renderer renderer = ExecutorUtil.getRenderer();

        if("input".equals(renderer.getMethod()))
            return renderInput(in);
        else
        if("error".equals(renderer.getMethod()))
        {
            String mode = renderer.getRecordMode();
            if("edit".equals(mode))
            {
                Status status = (Status)renderer.getStatus();
                if(status != null)
                    return status._error;
                else
                    return null;
            }
            else
                return "";
        }
        else
        if("header".equals(renderer.getMethod()))
        {
            return _header;
        }
        else
        if("listHeader".equals(renderer.getMethod()))
        {
            return renderSelf(null, null, "listHeader", null, in);
        }
        else
        if("field".equals(renderer.getMethod()))
        {
            return renderField(in);
        }
        else
        if("commandField".equals(renderer.getMethod()))
        {
            return "";
        }
        else
        if("panelField".equals(renderer.getMethod()))
        {
            return "";
        }
        else
        if("fieldGroup".equals(renderer.getMethod()))
        {
            return renderFieldGroup(in);
        }
        else
            return renderSelf(null, null, null, null, in);
    }

    public Object renderField(Object in) throws ExecuteException
    {
        return renderSelf(null, null, null, null, in);
    }
    
    /**
     * Renders each queued field-group status with the current template, then clears the queue so
     * each group is output once. The loop walks a copy, so changes made to the queue while a group
     * renders do not disturb the iteration.
     */
    public Object renderFieldGroup(Object in) throws ExecuteException
    {
        Renderer renderer = ExecutorUtil.getRenderer();

        StringBuffer sb = new StringBuffer();
        Template template = renderer.getTemplate();
        if(! renderer.getFieldGroupQueue().isEmpty())
        {
            List list = (List)renderer.getFieldGroupQueue().clone();
            for(Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                FieldGroupWidget.Status st = (FieldGroupWidget.Status)iterator.next();
                sb.append(renderer.render(st, "fieldGroup", null, template, in));
            }
            renderer.getFieldGroupQueue().clear();
        }

        return sb.toString();
    }

    /**
     * The value comes from the record data the renderer currently holds, under _field. For file
     * uploads the stored map's "name" is shown instead of the whole map. The final string is
     * passed as the value when the input widget renders.
     */
    public Object renderInput(Object in) throws ExecuteException
    {
        Renderer renderer = ExecutorUtil.getRenderer();


        Object data = renderer.getRecordData();
        String mode = renderer.getRecordMode();
        Object fieldString = "";
        Object fieldData = "";

        if(data instanceof Map)
        {
            fieldData = ((Map)data).get(_field);
        }
        
        if(getInput() instanceof FileUpload)
        {
            if(fieldData instanceof Map)
                fieldData = ((Map)fieldData).get("name");
        }

        // This is set on every call, including to null, so the input rendered next sees this
        // field's mapper rather than one left by an earlier field.
        renderer.setValueMapper(_valueMapper);
        // A field's own button, submit, image or link is always active; the flag is otherwise
        // left as the last command rendered set it (false before any).
        renderer.setActive(true);

        if("edit".equals(mode))
        {
            // Strings are escaped in edit mode for non-static inputs every time, and for static
            // inputs only when quote is on. For example, a"b becomes a&quot;b.
            if(fieldData instanceof String && (! (getInput() instanceof Static) || _quote))
            {
                // & must be replaced first. Otherwise the entities added next would be escaped
                // again, for example "<" would end as "&amp;lt;" instead of "&lt;".
                fieldData = fieldData.toString().replaceAll("&", "&amp;");
                fieldData = fieldData.toString().replaceAll("<", "&lt;");
                fieldData = fieldData.toString().replaceAll(">", "&gt;");
                fieldData = fieldData.toString().replaceAll("\"", "&quot;");
            }

            // A Static input is formatted with staticFormat and any other input with editFormat. A
            // null result from the formatter becomes "".
            renderer.setStatic(false);
            if(_formatterList != null)
            {
                Object obj = null;
                if(getInput() instanceof Static)
                    obj = _formatterList.staticFormat(fieldData, data);
                else
                    obj = _formatterList.editFormat(fieldData, data);
                    
                if(obj != null)
                    fieldString = obj;
                else
                    fieldString = "";
            }
            else
            if(fieldData != null)
            {
                fieldString = fieldData.toString();
            }
            else
            {
                fieldString = "";
            }
            
            // Static inputs show the mapped name for the value. This lookup goes straight to the
            // mapper without the status cache.
            if(getInput() instanceof Static && _valueMapper != null && fieldString != null)
            {
                fieldString = _valueMapper.getName(fieldString.toString());
            }
        }
        else
        if("show".equals(mode))
        {
            // Show mode escapes only < and >, and only when quote is on; & and quotes are left as
            // they are. For example, "a<b & c" becomes "a&lt;b & c".
            renderer.setStatic(true);
            if(fieldData instanceof String)
            {
                if(_quote)
                {
                    fieldData = fieldData.toString().replaceAll("<", "&lt;");
                    fieldData = fieldData.toString().replaceAll(">", "&gt;");
                }
            }
            if(_formatterList != null)
            {
                Object obj = _formatterList.staticFormat(fieldData, data);
                if(obj != null)
                    fieldString = obj.toString();
                else
                    fieldString = "";
            }
            else
            if(fieldData != null)
                fieldString = fieldData.toString();
            else
                fieldString = "";
                
            // Mapped names are cached in the status map, keyed by the display string, so a value
            // repeated across many rows calls getName once. A null name is stored, but the cache
            // then reads as a miss, so that value is looked up again next time.
            if(_valueMapper != null)
            {
                Status status = (Status)renderer.getStatus();
                Map cache = status.getMapCache();
                String name = (String)cache.get(fieldString);
                if(name == null && fieldString != null)
                {
                    name = _valueMapper.getName(fieldString.toString());
                    cache.put(fieldString, name);
                }
                fieldString = name;
            }
        }

        return renderer.render(_input, "", null, null, fieldString);
    }

    /**
     * Same conversion as show mode, but with no HTML escaping and with the caller's cache map. The
     * result can be null when the mapper returns null for the value.
     */
    public String dataConvert(Object data, Map cache) throws ExecuteException
    {
        String fieldString = "";
        Object fieldData = "";

        if(data instanceof Map)
        {
            fieldData = ((Map)data).get(_field);
        }

        if(_formatterList != null)
        {
            Object obj = _formatterList.staticFormat(fieldData, data);
            if(obj != null)
                fieldString = obj.toString();
            else
                fieldString = "";
        }
        else
        if(fieldData != null)
            fieldString = fieldData.toString();
        else
            fieldString = "";
                
        if(_valueMapper != null)
        {
            String name = (String)cache.get(fieldString);
            if(name == null && fieldString != null)
            {
                name = _valueMapper.getName(fieldString.toString());
                cache.put(fieldString, name);
            }
            fieldString = name;
        }
        
        return fieldString;
    }

    public String getHeader()
    {
        return _header;
    }
    
    public void setHeader(String header)
    {
        _header = header;
    }
    
    public InputWidget getInput()
    {
        return _input;
    }
    
    public void setInput(InputWidget widget)
    {
        _input = widget;
    }
    
    public ValidateList getValidateList()
    {
        return _validateList;
    }
    
    public void setValidateList(ValidateList list)
    {
        _validateList = list;
    }
    
    public ValueMapper getValueMapper()
    {
        return _valueMapper;
    }
    
    public void setValueMapper(ValueMapper mapper)
    {
        _valueMapper = mapper;
    }

    public FormatterList getFormatterList()
    {
    return _formatterList;
    }

    public void setFormatterList(FormatterList list)
    {
    _formatterList = list;
    }


    /**
     * Holds the error message written by validate and read by render's "error" method, plus the
     * cache of mapped names.
     */
    public class Status extends AbstractFieldWidget.Status
    {
        private String _error;
        private Map _mapCache = null;

        public void init(Widget widget, Statefull.Status parent) throws ExecuteException
        {
            super.init(widget, parent);
        }
    
        public String getError()
        {
            return _error;
        }
        
        public void setError(String error)
        {
            _error = error;
        }
        
        public void clearError()
        {
            _error = null;
        }

        /**
         * Returns true only when the widget's input is a FileUpload. An ExecuteException from
         * getWidget is reported as false.
         */
        public boolean isFileField()
        {
            try
            {
                if(!(((FieldWidget)getWidget()).getInput() instanceof FileUpload))
                    return false;
                return true;
            }
            catch(ExecuteException e)
            {
                return false;
            }
        }

        /**
         * Created on first use as a Hash, so a status that never shows mapped values never
         * allocates one.
         */
        public Map getMapCache()
        {
            if(_mapCache == null)
                _mapCache = new Hash();
            return _mapCache;
        }

        public void setMapCache(Map mapCache)
        {
            _mapCache = mapCache;
        }
    }

    public boolean isQuote()
    {
        return _quote;
    }

    public void setQuote(boolean quote)
    {
        _quote = quote;
    }

    public String getField()
    {
        return _field;
    }

    public void setField(String field)
    {
        _field = field;
    }

    public boolean isDataField()
    {
        return _dataField;
    }

    public void setDataField(boolean dataField)
    {
        _dataField = dataField;
    }

    private String _header;
    private InputWidget _input;
    private ValidateList _validateList;
    private ValueMapper _valueMapper;
    private FormatterList _formatterList;
    private boolean _quote;
    /**
     * The record key that validate, renderInput and dataConvert read or write; it is set from the
     * field attribute or the name.
     */
    private String _field;
    private boolean _dataField;
}
