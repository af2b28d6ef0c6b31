/*
 * Executor that runs a widget status's process step and holds the command data for a request.
 * process runs the status directly when it is already current. Otherwise it installs the status as
 * the local "status" and "widget" subscopes, pushes the status and its Acl, runs the enter,
 * process and leave steps, and restores everything in a finally block. setCommand splits a
 * slash-separated command into a path and loads it into a stack that pushPath, popPath and
 * peekPath work on. The remaining fields are flags and values that other code sets and reads
 * through accessors.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.ac.Acl;
import falcon.web.widget.form.AbstractFormWidget;

import java.util.Arrays;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

public class Processor extends Executor
{

    public Processor(Context context)
    {
        super(context);
    }

    public Processor(Context context, Acl acl)
    {
        super(context, acl);
    }

    /**
     * Returns null without processing when the status has no widget.
     */
    public Object process(Statefull.Status status, Object pt)
        throws ExecuteException
    {
        Context con = ContextUtil.get();
        Widget widget = status.getWidget();
        if(widget != null){
            Statefull.Status current = getStatus();
            Object out = null;
            // Identity check: when the status is already current, it is processed without
            // enter/leave, without changing scopes and without pushing anything.
            if(current == status){
                prepareProcessor(status);
                out = status.process(pt);
            } else{
                // Saves the current local status and widget so that a nested call can restore them
                // afterwards; each stays null when its subscope is absent.
                Statefull.Status oldStatus = null; //事象を発生するのでstatusは保持しておく
                if(con.getScope("local").getSubscope("status") != null)
                    oldStatus = (Statefull.Status)con.getScope("local").getSubscope("status").getRoot();
                Widget oldWidget = null;
                if(con.getScope("local").getSubscope("widget") != null)
                    oldWidget = (Widget)con.getScope("local").getSubscope("widget").getRoot();
                con.getScope("local").setSubscope("status", status);
                con.getScope("local").setSubscope("widget", widget);
                pushStatus(status);
                pushAcl(status.getAcl());
                try{
                    // Order is enterProcess, prepareProcessor, process, leaveProcess; if process
                    // throws, leaveProcess is skipped but the finally block still unwinds.
                    status.enterProcess(pt);
                    prepareProcessor(status);
                    out = status.process(pt);
                    status.leaveProcess(pt);
                } finally{
                    // Undoes the pushStatus and pushAcl above and puts the saved status and widget
                    // back, so the outer call sees its own scope again.
                    popStatus();
                    popAcl();
                    con.getScope("local").setSubscope("status", oldStatus);
                    con.getScope("local").setSubscope("widget", oldWidget);
                }
            }
            return out;
        }
        return null;
    }

    /**
     * Empty hook that runs just before each status.process call.
     */
    private void prepareProcessor(Statefull.Status status)
        throws ExecuteException
    {
    }

    /**
     * Processing goes through process; execute does nothing and returns null.
     */
    public Object execute(Object pt)
        throws ExecuteException
    {
        return null;
    }

    private String _command = "";
    private String _commandValue = "";
    private List _commandPath;
    private Stack _processStack = new Stack();
    private boolean _error = false;
    /**
     * These flags are public, so other code can write them directly as well as through the
     * accessors.
     */
    public boolean _dirty = false;
    public boolean _processed = false;
    public boolean _ajax = false;
    public Statefull.Status _ajaxForm;
    private AbstractFormWidget.Status _formStatus;
    private int _processLine;
    private Object _processData;
    private boolean _initialize = false;
    private boolean _processEvent = false;

    public void setCommand(String command, String commandValue)
        throws ExecuteException
    {
        _command = command;
        // Example: "a/b/c" gives the path [a, b, c] and the command "c". "/" splits into an empty
        // list, so the command stays "/".
        _commandPath = Arrays.asList(command.split("/"));
        if(!_commandPath.isEmpty())
            _command = (String)_commandPath.get(_commandPath.size() - 1);
        // The path is reversed before addAll because addAll puts the last element on top; for
        // "a/b/c" popPath then returns "a", then "b", then "c".
        Collections.reverse(_commandPath);
        // Entries are added on top of whatever the stack already holds, so calling setCommand
        // again does not clear earlier entries.
        _processStack.addAll(_commandPath);
        _commandValue = commandValue;
    }

    public String getCommand()
    {
        return _command;
    }

    public String getCommandValue()
    {
        return _commandValue;
    }

    public List getCommandPath()
    {
        return _commandPath;
    }

    public void setCommandPath(List commandPath)
    {
        // Replaces only the path list; the process stack loaded by setCommand is unchanged.
        _commandPath = commandPath;
    }

    public void pushPath(String name)
    {
        _processStack.push(name);
    }

    /**
     * Returns null instead of throwing when the stack is empty.
     */
    public String popPath()
    {
        try
        {
            return (String)_processStack.pop();
        }
        catch(EmptyStackException e)
        {
            return null;
        }
    }

    public String peekPath()
    {
        try
        {
            // Reads the next path segment without consuming it; null when the stack is empty.
            return (String)_processStack.peek();
        }
        catch(EmptyStackException e)
        {
            return null;
        }
    }

    public boolean isError()
    {
        return _error;
    }

    public void setError(boolean b)
    {
        _error = b;
    }

    public AbstractFormWidget.Status getFormStatus()
    {
        return _formStatus;
    }

    public void setFormStatus(AbstractFormWidget.Status status)
    {
        _formStatus = status;
    }
    
    public int getProcessLine() {
		return _processLine;
	}

	public void setProcessLine(int line) {
		this._processLine = line;
	}
	
    public Object getProcessData() {
		return _processData;
	}

	public void setProcessData(Object data) {
		this._processData = data;
	}
    
    public boolean isInitialize() {
		return _initialize;
	}	


	/**
	 * Sets the same field that isInitialize returns.
	 */
	public void setFireEvent(boolean b) {
		this._initialize = b;
	}	
	
    public boolean isProcessEvent() {
		return _processEvent;
	}

	public void setProcessEvent(boolean b) {
		this._processEvent = b;
	}

    public boolean isDirty()
    {
        return _dirty;
    }

    public void setDirty(boolean b)
    {
        _dirty = b;
    }

    public boolean isProcessed()
    {
        return _processed;
    }

    public void setProcessed(boolean b)
    {
        _processed = b;
    }

    public boolean isAjax()
    {
        return _ajax;
	}
	

    public void setAjax(boolean b)
    {
        _ajax = b;
    }
    
    public Statefull.Status getAjaxForm() {
		return _ajaxForm;
	}

	public void setAjaxForm(Statefull.Status form) {
		this._ajaxForm = form;
	}
    
    
}
