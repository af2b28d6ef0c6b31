/*
 * Loads configuration through a new MappingLoader on each call; loadSystem first turns a class and
 * a path into a Location and then delegates to load.
 */
package falcon.web;

import falcon.ExecuteException;
import falcon.loader.Location;
import falcon.loader.MappingLoader;

/**
 * 
 * <p>外部の設定ファイルをロードするクラス</p>
 * 
 */
public class LoadUtil
{

    public static Object load(Location path)
        throws ExecuteException
    {
        MappingLoader loader = new MappingLoader();
        return loader.load(path, true);
    }

    public static Object loadSystem(Class claz, String path)
        throws ExecuteException
    {
        // The class and path are passed unchanged to Location, which decides how the pair is
        // resolved.
        return load(new Location(claz, path));
    }
}
