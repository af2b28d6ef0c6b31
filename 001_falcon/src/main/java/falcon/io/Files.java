/*
 * Tag handler that lists the files or the directories under a location, chosen by the tag name
 * files or dirs. factory fixes the recursion flag and the filter, which is either a literal
 * pattern compiled once or a path expression evaluated on each run. execute turns the input into a
 * Location and resolves the pattern. It then lets addList walk the tree, wrapping each hit in a
 * new Location.
 */
package falcon.io;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ディレクトリ一覧を取得するタグです。
 */
public class Files extends TagBase {

    /**
     * _tag holds the invoking tag name. Only files and dirs produce entries; any other name yields
     * an empty list.
     */
    private String _tag;
    private boolean _recurcive;
    private Pattern _regex;
    private Attribute _patternEx;

    /**
     * このタグのファクトリメソッドです。
     * <pre>
     * 属性: recursive 再帰サーチを行うかどうか, regex 絞り込みの正規表現
     * ネスト:
     * </pre>
     * @param tag       呼び出したタグ名(files, dirs)
     * @param atts      このタグの属性
     * @param innerTag  このタグのネストタグ
     * @return タグハンドラ
     */
    public static Files factory(String tag , Map atts , List innerTag) throws ExecuteException {

        Files files = new Files();
        files._tag = tag;

        files.setRecurcive(AttributeUtil.toboolean(atts, "recursive", false));

        // A regex given as a string is compiled at build time, so a bad pattern fails then. A path
        // value is kept for evaluation against each input.
        Attribute regex = AttributeUtil.get(atts, "regex");
        if (regex != null) {
            if (regex.isString()) {
                files.setRegex(regex.toString());
            } else
            if (regex.isPath()) {
                files.setPatternEx(regex);
            }
        }

        return files;
    }


    /**
     * 実行メソッドです。このタグを実行する際に呼ばれます。
     * @param in 入力データ
     * @return ファイル一覧
     */
    public Object execute(Object in) throws ExecuteException {

        Location location = null;
        if (in instanceof Location) {
            location = (Location)in;
        }
        else if (in != null) {
            // Any non-null input other than a Location is taken as a path string. Null input ends
            // in error 8005.
            location = new Location(in.toString());
        }

        if (location != null) {

            Pattern regex = null;
            if (_regex != null) {
                regex = _regex;
            }
            else if (_patternEx != null) {
                Object o = _patternEx.execute(in);
                if (o != null) {
                    // A pattern from the expression is compiled anew on every call.
                    regex = Pattern.compile(o.toString());
                }
            }
            File file = location.toFile();
            List fileList = new ArrayList();

            addList(fileList, file, regex);
            return fileList;
        }

        throw new ExecuteException(in , 8005);
    }

    private void addList(List list, File file, Pattern regex) throws ExecuteException {
        // Each call lists one directory level. Entries are tested against their full path string
        // with matches, so the pattern must cover the whole path, as .*\.txt does for /tmp/a.txt.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error, which is treated like an empty directory.
            if (files == null) {
                return;
            }
            for (int i = 0 ; i < files.length ; i++) {

                if (files[i].isFile()) {
                    if ("files".equals(_tag)) {
                        if (regex != null) {
                            Matcher matcher = regex.matcher(files[i].toString());
                            if (matcher.matches()) {
                                list.add(new Location(files[i]));
                            }
                        } else {
                            list.add(new Location(files[i]));
                        }
                    }
                } else if (files[i].isDirectory()) {
                    if ("dirs".equals(_tag)) {
                        if (regex != null) {
                            Matcher matcher = regex.matcher(files[i].toString());
                            if (matcher.matches()) {
                                list.add(new Location(files[i]));
                            }
                        } else {
                            list.add(new Location(files[i]));
                        }
                    }
                    // Recursion into a subdirectory happens whether or not that directory itself
                    // matched the pattern.
                    if (_recurcive) {
                        addList(list, files[i], regex);
                    }
                }
            }
        } else if (file.isFile() && "files".equals(_tag)) {
            if (regex != null) {
                Matcher matcher = regex.matcher(file.toString());
                if (matcher.matches()) {
                    list.add(new Location(file));
                }
            } else {
                list.add(new Location(file));
            }
        }
    }

    public boolean isRecurcive() {
        return _recurcive;
    }

    public void setRecurcive(boolean recurcive) {
        _recurcive = recurcive;
    }

    public void setRegex(String regex) {
        if (regex != null) {
            _regex = Pattern.compile(regex);
        }
    }

    public Attribute getPatternEx() {
        return _patternEx;
    }

    public void setPatternEx(Attribute patternEx) {
        _patternEx = patternEx;
    }
}
