/*
 * Turns the current servlet request into a Hash of decoded parameters and records the command
 * name, command value, Ajax flag and whether any request data arrived. The request is taken from
 * the global scope. Three paths fill the Hash: non-multipart Ajax requests, plain non-multipart
 * requests, and multipart requests parsed with commons-fileupload, which also store uploaded files
 * and act on delete requests. All values pass through processField, which handles "command",
 * "ajax" and "__jump" fields and merges repeated names. decodeRequest must run before getInput,
 * isHasRequest, getCommand or getCommandValue reflect the request, since all results are kept in
 * instance fields.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.path.Assignment;
import falcon.path.Script;
import falcon.statement.Array;
import falcon.statement.Hash;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;

/**
  * <p>
  * HttpServletRequestオブジェクトの情報を解析してRequestオブジェクトに設定する。
  * </p>
  */
public class Decoder {

    /**
     *<p>
     * Request情報を初期化します。
     * </p>
     *
     * @throws ExecuteException ランタイムエラーが発生した場合
     */
    public void decodeRequest() throws ExecuteException {
        // The request and the servlet context are the root objects of the "request" and "context"
        // subscopes of the global scope; the casts fail with ClassCastException if those roots
        // hold other types.
        Context context = ContextUtil.get();
        HttpServletRequest request = (HttpServletRequest)context.getScope("global").getSubscope("request").getRoot();
        ServletContext servletContext = (ServletContext)context.getScope("global").getSubscope("context").getRoot();

        // Collects every decoded parameter; it is stored as _input at the end even when empty, but
        // not when parsing fails.
        Hash hash = new Hash();

        // デフォルト情報を取得
        WebDefault webDefault = WebUtil.getWebApplication().getWebDefault();

        // マルチパートコンテンツ判定
        if (!DiskFileUpload.isMultipartContent(request)) {
        // マルチパートコンテンツでない場合
            if (request.getParameter("ajax") != null) {
                // Ajaxタグ経由のリクエスト
                _ajax = true;

                // Ajax path: every value of each parameter is kept. The container decoded the
                // bytes as ISO-8859-1, so re-reading those bytes as UTF-8 rebuilds the sent text,
                // e.g. one Japanese character sent as three UTF-8 bytes arrives as three Latin-1
                // characters and becomes one again. The configured encoding is not used here.
                Enumeration paramEnum = request.getParameterNames();
                while (paramEnum.hasMoreElements()) {
                    String name = (String) paramEnum.nextElement();
                    String[] attribs = request.getParameterValues(name);
                    // processField is called with decrypt true, so each parameter name is
                    // decrypted there, and one call is made per value so repeated names end up as
                    // an Array.
                    for (int i=0; i<attribs.length; i++) {
                        try {
                            // ISO-8859-1でバイナリ化された情報をUTF-8の文字コードに変換
                            attribs[i] = new String(attribs[i].getBytes("ISO_8859_1"),"UTF-8");
                        } catch (UnsupportedEncodingException e) {}

                        // 復号化して取得したパラメータをHashに設定する。
                        processField(name, attribs[i], hash, true);
                    }
                }
            }
            else {
                // 通常のリクエスト
                _ajax = false;

                // 各パラメータの先頭の値を取得する。
                Enumeration paramEnum = request.getParameterNames();
                // Plain path: getParameter gives only the first value of each name, so repeated
                // names yield a single value here, unlike the Ajax path. The ISO-8859-1 bytes are
                // re-read in the configured encoding.
                while (paramEnum.hasMoreElements()) {
                    String name = (String) paramEnum.nextElement();
                    String attrib = request.getParameter(name);
                    try {
                        // ISO-8859-1でバイナリ化された情報をencodingで定義された文字コードに変換
                        attrib = new String(attrib.getBytes("ISO_8859_1"),webDefault.getEncoding());
                    } catch (UnsupportedEncodingException e) {}

                    // 復号化して取得したパラメータをHashに設定する。
                    processField(name, attrib, hash, true);
                }
            }
        }
        else {
            // マルチパートコンテンツの場合

            try {
                // マルチパートコンテンツ解析準備
                DiskFileUpload fu = new DiskFileUpload();
                // Part headers, including file names, are decoded in the configured encoding.
                fu.setHeaderEncoding(webDefault.getEncoding());
                // A maximum size of -1 means commons-fileupload places no limit on the total
                // request size.
                int totalSize = -1;
                fu.setSizeMax(totalSize);
                // Parts larger than 4096 bytes are written to temporary files in java.io.tmpdir
                // instead of being held in memory; mkdirs makes sure that directory exists first.
                fu.setSizeThreshold(4096);
                String tmpPath = System.getProperty("java.io.tmpdir");
                File tmpdir = new File(tmpPath);
                tmpdir.mkdirs();
                fu.setRepositoryPath(tmpPath);

                // マルチパートコンテンツ解析処理
                List items = fu.parseRequest(request);

                {
                    // 復号化したリクエストパラメータ情報を取得
                    Iterator i = items.iterator();
                    // Form fields and file parts are handled separately. Field names are decrypted
                    // first so that suffix checks such as "__baseDir" apply to the plain name.
                    while (i.hasNext()) {
                        FileItem item = (FileItem) i.next();
                        if (item.isFormField()) {
                            // FormFiled情報を処理
                            String name = item.getFieldName();
                            name = decryptField(name);
                            // "__baseDir" fields produce no entry of their own; the file branch
                            // below looks them up by scanning all items again.
                            if (name.endsWith("__baseDir")) {
                                // 文字列で処理するためこの時点ではなんの処理もしない。
                                continue;
                            }
                            else if (name.endsWith("__uploadFileDelete")) {
                                // 削除リクエストがきた場合

                                // 項目名を取得
                                String uploadFieldName = name.replaceAll("__uploadFileDelete", "");

                                // 削除対象ファイルパスを解析
                                Iterator uploadFilePathIterator = items.iterator();
                                // Rescans every item for a field whose raw name ends with the
                                // target name plus "__uploadFilePath". These names are compared
                                // without decryption, unlike the "__baseDir" scan.
                                while (uploadFilePathIterator.hasNext()) {
                                    FileItem uploadFilePathItem = (FileItem) uploadFilePathIterator.next();
                                    String uploadFilePathName = uploadFilePathItem.getFieldName();
                                    
                                    if (uploadFilePathName.endsWith(uploadFieldName+"__uploadFilePath")) {
                                        // 削除対象ファイルパスが一致した場合

                                        // ファイルの実体のパスを取得
                                        String uploadFile = uploadFilePathItem.getString(webDefault.getEncoding());
                                        // The submitted path is relative to the upload base
                                        // directory. Both slash kinds are mapped to the platform
                                        // separator, e.g. base "/data/up" plus "\docs\d\g\a.txt"
                                        // becomes "/data/up/docs/d/g/a.txt" on Unix.
                                        String uploadBaseDirectory = webDefault.getUploadBaseDirectory();
                                        uploadFile = uploadBaseDirectory+uploadFile;
                                        uploadFile = uploadFile.replace('\\', File.separatorChar);
                                        uploadFile = uploadFile.replace('/', File.separatorChar);

                                        // ファイルを削除
                                        File file = new File(uploadFile);
                                        // isUnder compares canonical paths, so a path that
                                        // resolves outside the base directory deletes nothing.
                                        // Otherwise the file is deleted, then its parent
                                        // directory. File.delete leaves a directory that still has
                                        // entries in it.
                                        if (isUnder(new File(uploadBaseDirectory), file)) {
                                            file.delete();

                                            // ディレクトリを削除
                                            File dir = file.getParentFile();
                                            dir.delete();
                                        }

                                        // 削除を示す値を設定
                                        processField(uploadFieldName, "###DELETE###", hash, false);
                                    }
                                }
                            }
                            else {
                                // Other form fields are decoded with the configured encoding. If
                                // that encoding is unsupported, the value stays "". Decrypt is
                                // false because decryptField already handled the name.
                                String attrib = "";
                                try {
                                    // このFormField項目のエンコーディングでこのFormField項目の文字列を特定
                                    attrib = item.getString(webDefault.getEncoding());
                                } catch (UnsupportedEncodingException e) {}

                                // 復号化して取得したパラメータをHashに設定する。
                                processField(name, attrib, hash, false);
                            }
                        }
                        else {
                            // Fileを取得

                            // Formの項目名を取得
                            String name = item.getFieldName();
                            // File parts: the field name is decrypted the same way as form field
                            // names.
                            name = decryptField(name);

                            // 送られてきたファイル名
                            String tmpFileName = item.getName();
                            // A zero-byte part with a file name records the "###EMPTY###" marker
                            // and writes nothing. A zero-byte part with an empty name means no
                            // file was chosen; it falls through and records "".
                            if(item.getSize() == 0 && !"".equals(tmpFileName)) {
                                // ファイルサイズが0で選択ファイル名が空でない場合

                                // エンプティイベントを発生させて処理を終了
                                processField(name, "###EMPTY###", hash, false);

                                continue;
                            }
                            else {
                                // 通常処理

                                // 保存先ディレクトリを解析
                                String baseDir = "";
                                // Finds the storage directory sent in a "<name>__baseDir" field.
                                // The loop keeps overwriting, so the last match wins, and endsWith
                                // also matches longer names that share this suffix.
                                Iterator baseDirIterator = items.iterator();
                                while (baseDirIterator.hasNext()) {
                                    FileItem baseDirItem = (FileItem) baseDirIterator.next();
                                    String baseDirName = baseDirItem.getFieldName();
                                    baseDirName = decryptField(baseDirName);

                                    if (baseDirName.endsWith(name+"__baseDir")) {
                                        baseDir = baseDirItem.getString(webDefault.getEncoding());
                                    }
                                }

                                // Some clients send a full local path. After mapping both
                                // separators, getName keeps only the last segment, e.g.
                                // "C:\docs\a.txt" becomes "a.txt".
                                if(!"".equals(tmpFileName)) {
                                    // ファイル名が有効な値の場合

                                    // 選択ファイルのオリジナルファイル名を取得
                                    tmpFileName = tmpFileName.replace('\\', File.separatorChar);
                                    tmpFileName = tmpFileName.replace('/', File.separatorChar);
                                    File file = new File(tmpFileName);
                                    String fileName = file.getName();
                                    
                                    // With no storage directory, the upload goes to a "falcon…tmp"
                                    // temporary file. The field holds a Hash of name, path and
                                    // size instead of a string; it is assigned directly, so a
                                    // repeated name overwrites the earlier value rather than
                                    // forming an Array.
                                    if ("".equals(baseDir)) {
                                        // 保存先が無い場合テンポラリファイルに保存

                                        File tmpfile = File.createTempFile("falcon","tmp");
                                        FileOutputStream os = null;
                                        InputStream in = null;
                                        try {
                                            // メモリではなくテンポラリファイルに保存
                                            in = item.getInputStream();
                                            byte[] tmp = new byte[4096];
                                            int sz = 0;
                                            os = new FileOutputStream(tmpfile);
                                            // The copy loop moves 4096-byte chunks until read
                                            // returns zero or less.
                                            while((sz = in.read(tmp)) > 0) {
                                                os.write(tmp, 0, sz);
                                            }

                                            // 情報をRequestオブジェクトに設定
                                            Hash fileHash = new Hash();
                                            fileHash.put("name", fileName);
                                            fileHash.put("path", tmpfile.getPath());
                                            fileHash.put("size", new Long(item.getSize()));

                                            falcon.path.Assignment.assign("./"+name, fileHash, hash);
                                        } catch (FileNotFoundException e) {
                                            // スルーする
                                        } catch (IOException e) {
                                            // スルーする
                                        } finally {
                                            // The streams are closed in finally. An IOException
                                            // thrown by close escapes to the outer handler and
                                            // becomes a RuntimeException.
                                            if (in != null) in.close();
                                            if (os != null) os.close();
                                        }
                                    }
                                    else {
                                        // 保存先が指定されている場合

                                        // 格納先ディレクトリの構造を作成
                                        String uploadBaseDirectory = webDefault.getUploadBaseDirectory()+baseDir;
                                        String guid = java.util.UUID.randomUUID().toString();
                                        Date currentDate = new Date();
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                        String dateString = sdf.format(currentDate);
                                        String fileDir = uploadBaseDirectory+"/"+dateString+"/"+guid;
                                        File dir = new File(fileDir);
                                        // If baseDir makes the target directory resolve outside
                                        // the upload base, the part is skipped and no field is
                                        // recorded for it.
                                        if (!isUnder(new File(webDefault.getUploadBaseDirectory()), dir)) {
                                            continue;
                                        }
                                        dir.mkdirs();

                                        FileOutputStream os = null;
                                        InputStream in = null;
                                        try {
                                            // ファイルの実体を保存
                                            in = item.getInputStream();
                                            byte[] tmp = new byte[4096];
                                            int sz = 0;
                                            os = new FileOutputStream(fileDir+"/"+fileName);
                                            while((sz = in.read(tmp)) > 0) {
                                                os.write(tmp, 0, sz);
                                            }

                                            // 情報をRequestオブジェクトに設定
                                            processField(name, baseDir+"/"+dateString+"/"+guid+"/"+fileName, hash, false);
                                        } catch (FileNotFoundException e) {
                                            // スルーする
                                        } catch (IOException e) {
                                            // スルーする
                                        } finally {
                                            if (in != null) in.close();
                                            if (os != null) os.close();
                                        }
                                    }
                                }
                                else {
                                    // ファイル名が無効な値の場合

                                    // 空文字を設定
                                    processField(name, "", hash, false);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Parse and I/O failures are rethrown unchecked. _input is then not updated and
                // keeps its earlier value.
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (FileUploadException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }

        // リクエスト情報が有るか？
        if (hash.size() > 0 || !"".equals(_command)) {
            _hasRequest = true;
        }

        _input = hash;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Appending the separator stops a
     * sibling that shares the prefix from matching, e.g. base "/data/up" becomes "/data/up/", so
     * "/data/upx/a" fails.
     */
    private static boolean isUnder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * "command" and "ajax" are sent unencrypted and pass through unchanged. For any other name, a
     * decrypt failure that throws ExecuteException leaves the name as received.
     */
    private String decryptField(String name) {
        try {
            if ("command".equals(name) || "ajax".equals(name)) {
                // commandとajaxは暗号化されていないためそのまま処理。
            }
            else {
                name = EncryptUtil.decrypt(name);
            }
        } catch (ExecuteException e) {
            // 復号化できないものはそのまま処理。
        }
        return name;
    }

    /**
     * The command value is always decrypted, whatever the decrypt flag says, and a decrypt failure
     * here propagates out of decodeRequest. The value is split at the first colon only, e.g.
     * "save:row1:x" gives command "save" and value "row1:x". Without a colon, _commandValue is
     * left unchanged.
     */
    private void processField(String name, String attrib, Map hash, boolean decrypt) throws ExecuteException {
        if ("command".equals(name)) {
            // 常に復号化
            attrib = EncryptUtil.decrypt(attrib);

            // コマンド情報を解析して処理対象イベントを特定
            final String commands[] = attrib.split(":",2);

            // リクエスト情報にコマンド名を設定
            _command = commands[0];

            if (commands.length == 2) {
                // リクエスト情報にコマンド情報を設定
                _commandValue = commands[1];
            }
        }
        else if ("ajax".equals(name)) {
            _ajax = true;
        }
        else {
            // When decryption of the name fails, the field is dropped without notice.
            try {
                if (decrypt) {
                    name = EncryptUtil.decrypt(name);
                }

                // A "__jump" field overrides the command value. Whether it or the command's own
                // value wins depends on which is processed last.
                if (name.endsWith("__jump")) {
                    // jump項目の値をコマンド値として設定
                    _commandValue = attrib;
                }
                else {
                    // Hashオブジェクトに対称となるパラメータが存在するかを確認
                    Object obj = Script.evaluate("./"+name, hash);
                    if (obj == null) {
                        // 存在しない場合、新しい要素を設定
                        Assignment.assign("./"+name, attrib, hash);
                    }
                    else if (obj instanceof List) {
                        // リスト構造の場合、リストの最後に要素を追加
                        ((List)obj).add(attrib);
                    }
                    else {
                        // 単一構造の場合、リスト構造に変換して要素を追加
                        Array array = new Array();
                        array.add(obj);
                        array.add(attrib);

                        Assignment.assign("./"+name, array, hash);
                    }
                }

            } catch (ExecuteException e) {
                // 復号化できなかったものは無視します。
            }
        }
    }


    /**
     * Starts as "" rather than null, so the hasRequest check and getCommandBody work before any
     * command arrives.
     */
    private String _command = "";

    /**
     * コマンド名を取得します。
     *
     * @return コマンド名
     */
    public String getCommand() {
        return _command;
    }

    /**
     * コマンド名を設定します。
     *
     * @param command コマンド名
     */
    public void setCommand(String command) {
        _command = command;
    }

    /**
     * Stays null unless a command carries a value after a colon or a "__jump" field is present.
     */
    private String _commandValue = null;

    /**
     * コマンド値を取得します。
     *
     * @return コマンド値
     */
    public String getCommandValue() {
        return _commandValue;
    }

    /**
     * コマンド値を設定します
     *
     * @param commandValue コマンド値
     */
    public void setCommandValue(String commandValue) {
        _commandValue = commandValue;
    }

    /**
     * コマンド名の末尾を取得します。
     *
     * @return コマンド名の末尾
     * @throws ExecuteException ランタイムエラーが発生した場合
     */
    public String getCommandBody() throws ExecuteException {
        // Returns the last "/" segment, e.g. "admin/user/save" gives "save". For "/" split returns
        // no elements, so "/" itself is returned; "" gives "".
        final List commandPath = Arrays.asList(_command.split("/"));
        if (!commandPath.isEmpty()) {
            return (String)commandPath.get(commandPath.size()-1);
        }
        return _command;
    }


    // AJAX
    private boolean _ajax = false;

    // リクエスト情報
    private Hash _input = null;
    /**
     * リクエスト情報を取得します。
     *
     * @return リクエスト情報
     */
    public Hash getInput() {
        return _input;
    }

    /**
     * リクエスト情報を設定します。
     *
     * @param input リクエスト情報
     */
    public void setInput(Hash input) {
        _input = input;
    }

    // リクエスト情報の有無
    private boolean _hasRequest = false;
    /**
     * リクエスト情報の有無を取得します。
     *
     * @return リクエスト情報の有無
     */
    public boolean isHasRequest() {
        return _hasRequest;
    }
    /**
     * リクエスト情報の有無を設定します。
     *
     * @param hasRequest リクエスト情報の有無
     */
    public void setHasRequest(boolean hasRequest) {
        _hasRequest = hasRequest;
    }

    /**
     * Ajaxのリクエストか？
     *
     * @return Ajaxのリクエストか？
     */
    public boolean isAjax() {
        return _ajax;
    }

    /**
     * Ajaxフラグを設定します。
     *
     * @param ajax Ajaxフラグ
     */
    public void setAjax(boolean ajax) {
        _ajax = ajax;
    }

}
