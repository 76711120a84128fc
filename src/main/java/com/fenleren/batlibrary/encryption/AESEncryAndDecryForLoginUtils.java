package com.fenleren.batlibrary.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.fenleren.batlibrary.utils.SPCommonUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC (PKCS#5 padding) for the login token: the server hands the token encrypted with the
 * token key (SPCommonUtils "tokenKey"); the app keeps it plain and encrypts it again with the same
 * key whenever it hands it out. Key text as in AESIIEncryAndDecryUtils; the IV is the first 16 key
 * bytes. With no token key set, the token is passed on as it is.
 */
public class AESEncryAndDecryForLoginUtils {

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = AESIIEncryAndDecryUtils.keyBytes(key);
        byte[] iv = new byte[16];
        System.arraycopy(keyBytes, 0, iv, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Decrypts the Base64 token text with the key.
     *
     * @throws Exception when the text does not decrypt with this key
     */
    public static String aesDecryptString(String content, String key) throws Exception {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
            return content;
        }
        byte[] dec = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(dec, StandardCharsets.UTF_8);
    }

    /**
     * Encrypts the plain token with the stored token key; Base64 text. Null when the cipher fails.
     */
    public static String aesEncryptToken(String token) {
        String key = SPCommonUtils.getInstance().getTokenKey();
        if (token == null || TextUtils.isEmpty(key)) {
            return token;
        }
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, key).doFinal(token.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
