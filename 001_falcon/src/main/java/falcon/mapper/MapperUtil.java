package falcon.mapper;

import falcon.ExecuteException;
import falcon.FalconUtil;

/** MapperUtil は XML Mapper に関する幾つかのユーティリティーメソッドを提供
 * します。
 */
public class MapperUtil {
    private MapperUtil() {
    }

    /** 現在 "mapper" スコープの "root" にセットされている mapper を返します。
     */
    public static Mapper getMapper() throws ExecuteException {
        // Fails with ClassCastException if the root of the "mapper" scope holds something other
        // than a Mapper.
        return (Mapper)FalconUtil.get().getSystemScope().getSubscope("mapper").getRoot();
    }
}
