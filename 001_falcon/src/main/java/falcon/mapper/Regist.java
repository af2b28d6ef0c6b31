/*
 * Loads a file through the inherited Load step, merges the result into the current Mapper, and
 * returns its input rather than the loaded result.
 */
package falcon.mapper;

import falcon.ExecuteException;
import falcon.core.Load;

/** Regist はファイルからロードしたコレクションを Mapper パッケージへ登録します。
 */
public class Regist extends Load {
    public Object execute(Object in) throws ExecuteException {
        Object root = super.execute(in);
        Mapper mapper = MapperUtil.getMapper();
        mapper.addPackage(root);

        return in;
    }
}
