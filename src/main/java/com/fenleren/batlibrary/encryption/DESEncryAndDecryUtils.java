package com.fenleren.batlibrary.encryption;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES-CBC (PKCS#5 padding) for group message content and media URLs, keyed by the group's seed
 * text: key = first 8 bytes, IV = last 8 bytes of the MD5 of the seed's UTF-8 bytes. Ciphertext
 * text is Base64 (no line breaks). A group without a seed sends its text as it is.
 */
public class DESEncryAndDecryUtils {

    private static Cipher cipher(int mode, String seed) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[8];
        byte[] iv = new byte[8];
        System.arraycopy(md5, 0, key, 0, 8);
        System.arraycopy(md5, 8, iv, 0, 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Encrypts the text with the seed; null when the cipher fails.
     */
    public static String desEncry(String seed, String content) {
        if (content == null || TextUtils.isEmpty(seed)) {
            return content;
        }
        try {
            byte[] enc = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses desEncry; null when the text does not decrypt with this seed.
     */
    public static String desDecry(String seed, String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(seed)) {
            return content;
        }
        try {
            byte[] dec = cipher(Cipher.DECRYPT_MODE, seed).doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(dec, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
