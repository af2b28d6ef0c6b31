/*
 * Runs the child filters as a named unit after an optional permission check and an optional input
 * transform. A failing Permission throws AccessControlException with code 1100 before anything
 * runs, and _in, if set, replaces the input. Child Pipelines and Templates can be found by name
 * among the direct children.
 */
package falcon.core;

import falcon.Attribute;
import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Pipe;
import falcon.ac.AccessControlException;
import falcon.ac.Permission;
import falcon.statement.Array;
import falcon.statement.Break;
import falcon.statement.Continue;

import java.util.Iterator;
import java.util.List;

public class Pipeline extends Pipe {
	
	private String _name;
	private Attribute _in;
	private Permission _permission;
	
	public Pipeline() {
		super();
	}
	
	public Object execute(Object in) throws ExecuteException {
		Context context = ContextUtil.get();
		
		if (_permission != null) {
			if (!_permission.check()) {
				throw new AccessControlException(null,1100);
			}
		}
		
		if (_in != null) {
			in = _in.execute(in);
		}
		
		Object ret = executeFilter(in);
		
		// A Break or Continue left in the shared Context stops at this pipeline and is cleared
		// here, so it does not reach the caller; any other control value is left for outer code.
		if (context.getControl() != null) {
			//制御状態解除
			if (context.getControl() instanceof Break) {
				context.setControl(null);
			} else if (context.getControl() instanceof Continue) {
				context.setControl(null);
			}
		}
		
		return ret;
	}
	
	/**
	 * Builds a new Array holding only the direct children that are Pipelines, in filter order.
	 */
	public List getPipeline() {
		Array pipeline = new Array();
		for (Iterator iterator = getFilter().iterator();iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Pipeline) {
				pipeline.add(obj);
			}
		}
		return pipeline;
	}
	
	public Object get(String name) {
		return getFilter(name);
	}
	
	/**
	 * Returns the first direct child Pipeline or Template whose name equals name. Unnamed children
	 * are skipped, and a null name never matches.
	 */
	public Object getFilter(String name) {
		for (Iterator iterator = getFilter().iterator();iterator.hasNext();) {
			Object obj = iterator.next();
			if (obj instanceof Pipeline) {
				String objname = ((Pipeline)obj).getName(); 
				if (objname != null && objname.equals(name)) {
					return obj;
				}
			} else if (obj instanceof Template) {
				String templatename = ((Template)obj).getName();
				if (templatename != null && templatename.equals(name)) {
					return obj;
				}
			}
		}
		return null;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String string) {
		_name = string;
	}
	
	public Attribute getIn() {
		return _in;
	}
	
	public void setIn(Attribute attribute) {
		_in = attribute;
	}
	
	public Permission getPermission() {
		return _permission;
	}
	
	public void setPermission(Permission permission) {
		_permission = permission;
	}
}
