/*
 * Parses XML with XMLLoader and NodeHandler into a falcon.Node tree and returns its root; the
 * mapper's schema is still set, so validation uses it when the flag asks.
 */
package falcon.loader;

import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.FalconUtil;
import falcon.LogUtil;
import falcon.mapper.MapperUtil;

import java.io.InputStream;
import java.io.Reader;

public class NodeLoader implements FalconLoader {
    
    public final Object load(Location location, boolean validate) throws ExecuteException{
        Location base = FalconUtil.get().getBase();
        Location file = location;
        // Only the handler's location and the log line use the path relative to the base; the
        // parser reads the original file location.
        if(base!=null)location = base.relativize(location);
        
        XMLLoader loader = new XMLLoader(validate);
        NodeHandler handler = new NodeHandler();
        handler.setLocation(location);
        
        ContextUtil.get();
        loader.setSchema( MapperUtil.getMapper().getSchema());

        // The log shows the relative form, or the full path when no base is set or the location
        // lies outside it.
        LogUtil.log("load XML file[" + location.toString() + "]","SYSTEM","INFO");

        loader.load(handler, file);
        return handler.getRoot();
    }
    
    public final Object load(InputStream stm, boolean validate) throws ExecuteException{
        XMLLoader loader = new XMLLoader(validate);
        NodeHandler handler = new NodeHandler();
        // Stream and reader sources have no location to record.
        handler.setLocation(null);
        
        ContextUtil.get();
        loader.setSchema( MapperUtil.getMapper().getSchema());

        loader.load(handler, stm);
        return handler.getRoot();
    }

    public final Object load(Reader reader, boolean validate) throws ExecuteException{
        XMLLoader loader = new XMLLoader(validate);
        NodeHandler handler = new NodeHandler();
        handler.setLocation(null);
        
        ContextUtil.get();
        loader.setSchema( MapperUtil.getMapper().getSchema());

        loader.load(handler, reader);
        return handler.getRoot();
    }
}
