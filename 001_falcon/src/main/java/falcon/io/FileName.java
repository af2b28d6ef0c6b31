/*
 * Tag handler that extracts from a Location either its last path element or its parent directory,
 * chosen by the tag name fileName or dirName that factory stores.
 */
package falcon.io;

import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.util.List;
import java.util.Map;

/**
 * ファイル名またはディレクトリ名を抽出する
 */
public class FileName extends TagBase {

    private String _method;
    
    /**
     * このタグのファクトリメソッドです。
     * <pre>
     * 属性: なし
     * ネスト:
     * </pre>
     * @param tag       呼び出したタグ名(fileName, dirName)
     * @param atts      このタグの属性
     * @param innerTag  このタグのネストタグ
     * @return タグハンドラ
     */
    public static FileName factory(String tag , Map atts , List innerTag) throws ExecuteException {

        FileName filename = new FileName();
        filename.setMethod(tag);
        return filename;
    }


    /**
     * 実行メソッドです。このタグを実行する際に呼ばれます。
     * @param in 入力データ
     * @return ファイル名またはディレクトリ名
     */
    public Object execute(Object in) throws ExecuteException {

        Location location = null;
        if (in instanceof Location) {
            location = (Location)in;
            // For a location of /tmp/a.txt, fileName gives a.txt and dirName gives /tmp. dirName
            // gives null when the path has no parent.
            if ("fileName".equals(_method)) {
                return location.toFile().getName();
            } else
            if ("dirName".equals(_method)) {
                return location.toFile().getParent();
            }
        }
        // Input that is not a Location, or a tag name other than the two handled, ends in error
        // 8005.
        throw new ExecuteException(in , 8005);
    }
    
    public String getMethod() {
        return _method;
    }

    public void setMethod(String method) {
        _method = method;
    }

}
