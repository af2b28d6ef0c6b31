/*
 * Record widget for one form record. Its Status holds the record's field data map and input mode,
 * and pushes them, together with a line number, onto the renderer while the record renders, where
 * FieldWidget.renderInput reads them. The Status also tracks how deeply field groups nest and
 * passes that depth to its field, field command box and field group children. getValidatedData
 * returns the status's field map.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Validator;
import falcon.web.Widget;

import java.util.Iterator;
import java.util.Map;

public class FormRecordWidget extends RecordWidget
{
    /**
     * Returns the status's field map itself, or null if no field data has been set.
     */
    public Object getValidatedData(Validator validator) throws ExecuteException
    {
        Status status = (Status)validator.getStatus();
        return status._fieldData;
    }
    
    public Object renderCommand(Object in) throws ExecuteException
    {
        Renderer renderer = ExecutorUtil.getRenderer();
        // "fields" renders every child, "field" and "commandField" render a single child, and any
        // other method goes to RecordWidget.
        if("fields".equals(renderer.getMethod()))
        {
            return super.renderEach(in);
        }
        else
        if("field".equals(renderer.getMethod()))
        {
            return super.renderChild(in);
        }
        else
        if("commandField".equals(renderer.getMethod()))
        {
            return super.renderChild(in);
        }
        else
            return super.renderCommand(in);
    }
    
    public class Status extends RecordWidget.Status
    {
        public void init(Widget widget, Statefull.Status parent) throws ExecuteException
        {
            super.init(widget, parent);
            // Passes the depth computed so far to the child statuses.
            setFieldDepth(_fieldGroupDepth);
        }

        public void setWidgetStatus(String name, Statefull.Status widgetStatus)
        {
            super.setWidgetStatus(name, widgetStatus);
            
            if(widgetStatus instanceof FieldGroupWidget.Status)
            {
                // Depth is one more than the deepest child group; for example, groups of depth 1
                // and 2 give 3. It is only raised here, so updateFiledDepth is what lowers it.
                int thisDepth = ((FieldGroupWidget.Status)widgetStatus).getFieldGroupDepth() + 1;
                if(thisDepth > _fieldGroupDepth)
                    _fieldGroupDepth = thisDepth;
            }
        }
        
        public void updateFiledDepth()
        {
            // Starts again from 1, meaning no groups, and takes the maximum over the current
            // children, so removing a deep group can lower the depth.
            _fieldGroupDepth = 1;
            for(Iterator iterator = this.getWidgetStatus().keySet().iterator(); iterator.hasNext();)
            {
                String name = (String)iterator.next();
                Statefull.Status status = this.getWidgetStatus(name);
                if(status instanceof FieldGroupWidget.Status)
                {
                    int thisDepth = ((FieldGroupWidget.Status)status).getFieldGroupDepth() + 1;
                    if(thisDepth > _fieldGroupDepth)
                        _fieldGroupDepth = thisDepth;
                }
            }
            setFieldDepth(_fieldGroupDepth);
        }
        
        /**
         * Only field, field command box and field group statuses get the depth; other child
         * statuses are skipped.
         */
        public void setFieldDepth(int depth)
        {
            for(Iterator iterator = this.getWidgetStatus().keySet().iterator(); iterator.hasNext();)
            {
                String name = (String)iterator.next();
                Statefull.Status status = this.getWidgetStatus(name);
                if(status instanceof FieldWidget.Status)
                {
                    ((FieldWidget.Status)status).setFieldDepth(depth);
                }
                else
                if(status instanceof FieldCommandBoxWidget.Status)
                {
                    ((FieldCommandBoxWidget.Status)status).setFieldDepth(depth);
                }
                else
                if(status instanceof FieldGroupWidget.Status)
                {
                    ((FieldGroupWidget.Status)status).setFieldDepth(depth);
                }
            }
        }

        public int getFieldGroupDepth()
        {
        return _fieldGroupDepth;
        }

        public void setFieldGroupDepth(int depth)
        {
        _fieldGroupDepth = depth;
        }

        public Object enterRender(Object in)
        {
            Renderer renderer = ExecutorUtil.getRenderer();
            // Must be paired with leaveRender. Each call pushes one entry, and leaveRender pops
            // one, on the renderer's record data, mode and line stacks. The line starts at 0.
            renderer.pushRecordData(_fieldData);
            renderer.pushRecordMode(_inputMode);
            renderer.pushRecordLine(new Integer(0));
            return null;
        }
    
        public Object leaveRender(Object in)
        {
            Renderer renderer = ExecutorUtil.getRenderer();
            renderer.popRecordLine();
            
            renderer.popRecordData();
            renderer.popRecordMode();
            return null;
        }

        public Map getFieldData()
        {
        return _fieldData;
        }
        
        public Object getFieldData(String field)
        {
            if(_fieldData != null)
                return _fieldData.get(field);
            return null;
        }

        public void setFieldData(Map hash)
        {
        _fieldData = hash;
        }

        /**
         * Creates the map on the first write, so fields can be set before any map exists.
         */
        public void setFieldData(String field, Object data)
        {
            if(_fieldData == null)
                _fieldData = new Hash();
            _fieldData.put(field, data);
        }

        public String getInputMode()
        {
            return _inputMode;
        }

        public void setInputMode(String inputMode)
        {
            _inputMode = inputMode;
        }

        private int _fieldGroupDepth = 1;
        private Map _fieldData;
        /**
         * Defaults to "edit", so fields render as editable inputs unless the mode is changed to
         * "show".
         */
        private String _inputMode = "edit";
    }
}
