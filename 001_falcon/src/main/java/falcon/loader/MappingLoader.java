/*
 * Parses XML with XMLLoader and MappingHandler, validating against the mapper's schema when
 * requested, and returns the handler's root object.
 */
package falcon.loader;

import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.FalconUtil;
import falcon.LogUtil;
import falcon.mapper.MapperUtil;

import java.io.InputStream;
import java.io.Reader;

public class MappingLoader implements FalconLoader {
    
    public final Object load(Location location, boolean validate) throws ExecuteException{
        Location base = FalconUtil.get().getBase();
        Location file = location;
        // The handler and the log get the location relative to the base, such as conf/a.xml under
        // base file:/app/, while the parser still reads the original location.
        if(base!=null)location = base.relativize(location);
        
        XMLLoader loader = new XMLLoader(validate);
        MappingHandler handler = new MappingHandler();
        handler.setLocation(location);
        
        ContextUtil.get();
        loader.setSchema( MapperUtil.getMapper().getSchema());

        LogUtil.log("load XML file[" + location.toString() + "]","SYSTEM","INFO");

        loader.load(handler, file);
        return handler.getRoot();
    }
    
    public final Object load(InputStream stm, boolean validate) throws ExecuteException{
        XMLLoader loader = new XMLLoader(validate);
        MappingHandler handler = new MappingHandler();
        // Stream input has no location, so positions recorded in the tree carry none.
        handler.setLocation(null);
        
        ContextUtil.get();
        // The schema is set in every overload, so the validate flag behaves the same whatever the
        // source.
        loader.setSchema( MapperUtil.getMapper().getSchema());

        loader.load(handler, stm);
        return handler.getRoot();
    }

    public final Object load(Reader reader, boolean validate) throws ExecuteException{
        XMLLoader loader = new XMLLoader(validate);
        MappingHandler handler = new MappingHandler();
        handler.setLocation(null);
        
        ContextUtil.get();
        loader.setSchema( MapperUtil.getMapper().getSchema());

        loader.load(handler, reader);
        return handler.getRoot();
    }
}
