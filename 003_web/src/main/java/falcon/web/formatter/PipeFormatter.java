/*
 * Runs a value through filters taken from the executable child tags of the formatter's tag.
 * Whether this happens on display or on edit depends on the type the factory passed in. The other
 * method returns the value unchanged.
 */
package falcon.web.formatter;

import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Pipe;
import falcon.Scope;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  フォーマッタクラス
 */
public class PipeFormatter extends Formatter {

	public static Formatter factory(String tag, Map atts, List innerTag)
			throws ExecuteException {
		PipeFormatter pipe = new PipeFormatter();
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			// Non-executable children, such as plain text, are skipped.
			if (obj instanceof Executable) {
				pipe._pipe.addFilter(obj);
			}
		}
		pipe._type = tag;
		return pipe;
	}

	public Object editFormat(Object in, Object data) throws ExecuteException {
		if ("edit".equals(_type)) {
			return format(in, data);
		}
		return in;
	}

	public Object staticFormat(Object in, Object data) throws ExecuteException {
		if ("static".equals(_type)) {
			return format(in, data);
		}
		return in;
	}

	public Object format(Object in, Object data) throws ExecuteException {
		Context context = ContextUtil.get();
		// A local scope rooted at data, parented on the global scope, lets filters read the row
		// being formatted. The finally block pops it even when a filter throws, restoring the
		// caller's context.
		Scope local = new Scope("local", "local", context.getScope("global"));
		local.setRoot(data);
		Context con = new Context(local, context);
		try {
			ContextUtil.push(con);
			in = _pipe.executeFilter(in);
			return in;
		} finally {
			ContextUtil.pop();
		}
	}

	private Pipe _pipe = new Pipe();

	private String _type;
}
