package falcon.io;

import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * ファイルの存在を調べるタグです。
 */
public class Exists extends TagBase {

    /**
     * コンストラクタ
     */
    public Exists() {
    }

    /**
     * このタグのファクトリメソッドです。
     * <pre>
     * 属性: なし
     * ネスト:
     * </pre>
     * @param tag       呼び出したタグ名(exists)
     * @param atts      このタグの属性
     * @param innerTag  このタグのネストタグ
     * @return タグハンドラ
     */
    public static Exists factory(String tag , Map atts , List innerTag) throws ExecuteException {

        Exists exists = new Exists();

        return exists;
    }


    /**
     * 実行メソッドです。このタグを実行する際に呼ばれます。
     * @param in 入力データ
     * @return ファイルが存在するかどうか
     */
    public Object execute(Object in) throws ExecuteException {

        // Only a Location input is accepted. Anything else, null included, throws ExecuteException
        // 8005. The result is a Boolean.
        Location location = null;
        if (in instanceof Location) {
            location = (Location)in;
            File file = location.toFile();
            return new Boolean(file.exists());
        }
        throw new ExecuteException(in , 8005);
    }
}
