/*
 * Encrypts strings with a key kept per session, so a value only decrypts in the session that made
 * it. getKey and getPrefix create a DES key and a one-letter prefix on first use and store them in
 * the session map. encrypt puts the MD5 digest in front of the text, encrypts both, Base64-encodes
 * the result, swaps "+", "/" and "=" for "_A", "_B" and "_C", and adds the prefix. decrypt
 * reverses these steps and rejects the result unless the digest matches. Failures become
 * InvalidSessionException with code 7019.
 */
package falcon.web;

import falcon.ExecuteException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 *  イベント制御のための暗号化/復号化ユーティリティ
 */
public class EncryptUtil {
    /**
     * 暗号キーを取得する
     *
     * @return 暗号キー
     */
    public static SecretKey getKey() {
        // Returns null if the session cannot be obtained or DES is unavailable.
        SecretKey key = null;
        try {
            Map session = WebUtil.getSession();

            Object keyObj = session.get("key");
            if (keyObj == null) {
                // キーが未設定の場合はキーを新規作成
                KeyGenerator keygen = KeyGenerator.getInstance("DES");
                keyObj = keygen.generateKey();

                // セッションに格納
                session.put("key", keyObj);
            }

            key = (SecretKey) keyObj;
        } catch (NoSuchAlgorithmException e) {
        } catch (ExecuteException e) {
        }
        return key;
    }

    /**
     * プレフィックスを取得する(先頭に付加する英文字1文字)
     *
     * @return プレフィックス
     */
    public static String getPrefix() {
        String prefix = null;

        try {
            Map session = WebUtil.getSession();

            // プレフィックス値を取得
            Object prefixObj = session.get("prefix");
            if (prefixObj == null) {
                // 未設定の場合は、[A-Z]から1文字を選択
                Random rand = new Random();
                // The prefix is one of the 26 letters; nextInt(26) relies on _alphabet having at
                // least 26 characters. decrypt discards the first character without checking it.
                prefixObj = String.valueOf(_alphabet.charAt(rand.nextInt(26)));

                // セッションに格納
                session.put("prefix", prefixObj);
            }

            prefix = prefixObj.toString();
        } catch (ExecuteException e) {
        }
        return prefix;
    }

    /**
     * 文字列を暗号化する
     *
     * @param str 暗号化対象文字列
     * @return 暗号化文字列
     * @throws ExecuteException ランタイムエラーが発生した場合
     */
    public static String encrypt(final String str) throws ExecuteException {
        SecretKey key = getKey();
        try {
            // 文字列のハッシュ値を生成
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());

            // ハッシュ値と文字列を連結
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            baos.write(digest);
            baos.write(str.getBytes());

            // 暗号化
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = desCipher.doFinal(baos.toByteArray());

            // 文字列に戻す(暗号化したバイナリ値をBase64データ文字列として出力)
            String base = Base64.getEncoder().encodeToString(encrypted);

            // base64で改行コード、スラッシュ、プラスなどが発生したら、表現を入れ替える
            base = base.replaceAll("\\+","_A");
            base = base.replaceAll("/","_B");
            base = base.replaceAll("=","_C");
            base = base.replaceAll("\r\n","_D");
            base = base.replaceAll("\n","_E");

            // プレフィックスを付加
            return getPrefix() + base;

        } catch (InvalidKeyException e) {
            throw new InvalidSessionException("",7019);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidSessionException("",7019);
        } catch (NoSuchPaddingException e) {
            throw new InvalidSessionException("",7019);
        } catch (IllegalBlockSizeException e) {
            throw new InvalidSessionException("",7019);
        } catch (BadPaddingException e) {
            throw new InvalidSessionException("",7019);
        } catch (IOException e) {
            throw new InvalidSessionException("",7019);
        }
    }

    /**
     * 文字列を復号化する
     *
     * @param str 暗号化文字列
     * @return 復号化文字列
     * @throws ExecuteException ランタイムエラーが発生した場合
     */
    public static String decrypt(final String str) throws ExecuteException {
        try {
            SecretKey key = getKey();

            // プレフィックスを取り除く(先頭の英文字1文字)
            String base = str.substring(1);

            // 改行コード、スラッシュ、プラスの表現を元に戻す
            base = base.replaceAll("_A","\\+");
            base = base.replaceAll("_B","/");
            base = base.replaceAll("_C","=");
            base = base.replaceAll("_D","\r\n");
            base = base.replaceAll("_E","\n");

            // バイナリ値に戻す(Base64データ文字列をデコード)
            byte[] encrypted = Base64.getMimeDecoder().decode(base);

            // ハッシュ値の長さを取得
            int digestSize = MessageDigest.getInstance("MD5").getDigestLength();

            // 復号化
            Cipher desCipher = Cipher.getInstance("DES");
            desCipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = desCipher.doFinal(encrypted);

            // ハッシュ値を検証
            if (plain.length < digestSize || !MessageDigest.isEqual(Arrays.copyOfRange(plain, 0, digestSize),
                    MessageDigest.getInstance("MD5").digest(Arrays.copyOfRange(plain, digestSize, plain.length)))) {
                throw new InvalidSessionException("",7019);
            }

            // 文字列取得
            return new String(plain, digestSize, plain.length - digestSize);
        } catch (IllegalArgumentException e) {
            throw new InvalidSessionException("",7019);
        } catch (IndexOutOfBoundsException e) {
            throw new InvalidSessionException("",7019);
        } catch (NoSuchAlgorithmException e) {
            throw new InvalidSessionException("",7019);
        } catch (NoSuchPaddingException e) {
            throw new InvalidSessionException("",7019);
        } catch (InvalidKeyException e) {
            throw new InvalidSessionException("",7019);
        } catch (IllegalBlockSizeException e) {
            throw new InvalidSessionException("",7019);
        } catch (BadPaddingException e) {
            throw new InvalidSessionException("",7019);
        }
    }

    /**
     * ハッシュ値を生成する
     *
     * @param str 対象文字列
     * @return ハッシュ値
     * @throws ExecuteException ランタイムエラーが発生した場合
     */
    public static String hash(final String str) throws ExecuteException {
        try {
            // 文字列のハッシュ値を生成
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());

            // Base64データ文字列に変換
            String base = Base64.getEncoder().encodeToString(digest);

            // base64で改行コード、スラッシュ、プラスなどが発生したら、表現を入れ替える
            base = base.replaceAll("\\+","_A");
            base = base.replaceAll("/","_B");
            base = base.replaceAll("=","_C");
            base = base.replaceAll("\r\n","_D");
            base = base.replaceAll("\n","_E");

            // プレフィックスを付加
            return getPrefix() + base;

        } catch (NoSuchAlgorithmException e) {
            throw new InvalidSessionException("",7019);
        }
    }

    // [A-Z] 文字の英文字
    public static String _alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
}
