/*
 * Runs the inner executable tags as a pipe over the input inside a fresh local scope. Any non-null
 * pipe result is treated as the error message for the current Validator. It is the fallback type
 * chosen by Validate.factory and reads no error attribute.
 */
package falcon.web.validator;

import falcon.Context;
import falcon.ContextUtil;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.Pipe;
import falcon.Scope;
import falcon.web.ExecutorUtil;
import falcon.web.Validator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PipeValidate extends Validate{

    public static Validate factory(String tag,Map atts,List innerTag) throws ExecuteException{
        PipeValidate pipe = new PipeValidate();
        Iterator iterator = innerTag.iterator();
        while(iterator.hasNext()){
            Object obj = iterator.next();
            if(obj instanceof Executable){
                pipe._pipe.addFilter(obj);
            }
        }
        return pipe;
    }
    
    public Object validate(Object in) throws ExecuteException{
        Context context = ContextUtil.get();
        // The new local scope has the global scope as its parent. The finally block pops the
        // context even when a filter throws, which keeps the context stack balanced.
        Scope local = new Scope("local","local",context.getScope("global"));
        Context con = new Context(local,context);
        try{
            ContextUtil.push(con);
            Object result = _pipe.executeFilter(in);
            if(result != null){
                Validator validator = ExecutorUtil.getValidator();
                validator.setInputError(result.toString());
            }
        }finally{
            ContextUtil.pop();
        }
        return in;
    }
    
    private Pipe _pipe = new Pipe();

}
