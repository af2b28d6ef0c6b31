package falcon.io;

import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * delete タグ
 * <pre>&lt;delete&gt;</pre>
 */
public class Delete extends TagBase {

    /**
     * コンストラクタ
     */
    public Delete() {
    }

    /**
     * このタグのファクトリメソッドです。
     * <pre>
     * 属性: なし
     * ネスト:
     * </pre>
     * @param tag       呼び出したタグ名
     * @param atts      このタグの属性
     * @param innerTag  このタグのネストタグ
     * @return タグハンドラ
     */
    public static Delete factory(String tag , Map atts , List innerTag) throws ExecuteException {

        Delete open = new Delete();

        return open;
    }


    /**
     * 実行メソッドです。このタグを実行する際に呼ばれます。
     * @param in 入力データ
     * @return null
     */
    public Object execute(Object in) throws ExecuteException {

        // Only a Location input deletes anything, and other input is ignored. Returns null whether
        // or not the file was deleted.
        Location location = null;
        if (in instanceof Location) {
            location = (Location)in;
            File file = location.toFile();
            file.delete();
        }

        return null;
    }
}
