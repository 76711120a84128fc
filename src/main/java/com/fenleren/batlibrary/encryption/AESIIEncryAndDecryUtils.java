package com.fenleren.batlibrary.encryption;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with PKCS#5 padding for the TCP frames (raw 32-byte key, 16-byte IV from DeriveAESKey)
 * and for end-to-end message content, media URLs and files (key text = the Base64 ECDH shared
 * secret or a fixed key, IV text).
 * <p>
 * Key text: if it is Base64 of 16/24/32 bytes (the shared secret), those bytes are the key; else its
 * UTF-8 bytes when they are 16/24/32 long; else the SHA-256 of its UTF-8 bytes. IV text: its UTF-8
 * bytes when 16 long, else the first 16 bytes of their SHA-256. Ciphertext text is Base64 (no
 * line breaks). Customer-service ("kf") messages and an empty key travel unencrypted, as their
 * senders send them.
 */
public class AESIIEncryAndDecryUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] aesEncryptByte(byte[] data, byte[] key, byte[] iv)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] aesDecryptByte(byte[] data, byte[] key, byte[] iv)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /**
     * Encrypts the UTF-8 text; returns Base64. Kf messages and an empty key give the text back;
     * a key or cipher failure gives null.
     */
    public static String aesEncryptString(String content, String key, String iv, boolean isKf) {
        if (content == null || isKf || TextUtils.isEmpty(key)) {
            return content;
        }
        try {
            byte[] enc = crypt(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), keyBytes(key), ivBytes(iv));
            return Base64.encodeToString(enc, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses aesEncryptString. Kf messages and an empty key give the text back; text that does
     * not decrypt with this key throws, which the callers take as a decryption error.
     */
    public static String aesDecryptString(String content, String key, String iv, boolean isKf) throws Exception {
        if (TextUtils.isEmpty(content) || isKf || TextUtils.isEmpty(key)) {
            return content;
        }
        byte[] dec = crypt(Cipher.DECRYPT_MODE, Base64.decode(content, Base64.DEFAULT), keyBytes(key), ivBytes(iv));
        return new String(dec, StandardCharsets.UTF_8);
    }

    /**
     * Media thumbnails (Base64 picture text) are encrypted like message text.
     */
    public static String aesEncryptMedia(String content, String key, String iv, boolean isKf) {
        return aesEncryptString(content, key, iv, isKf);
    }

    public static String aesDecryptMedia(String content, String key, String iv, boolean isKf) throws Exception {
        return aesDecryptString(content, key, iv, isKf);
    }

    /**
     * Decrypts the file at srcPath into destPath and returns the plain bytes; an empty array when
     * the file cannot be read or written or does not decrypt with this key.
     */
    public static byte[] aesDecryptFile(String srcPath, String destPath, String key, String iv) {
        try {
            byte[] encrypted = readAll(new File(srcPath));
            byte[] plain = crypt(Cipher.DECRYPT_MODE, encrypted, keyBytes(key), ivBytes(iv));
            OutputStream out = new FileOutputStream(destPath);
            try {
                out.write(plain);
            } finally {
                out.close();
            }
            return plain;
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    private static byte[] readAll(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    static byte[] keyBytes(String key) throws NoSuchAlgorithmException {
        String trimmed = key.trim();
        try {
            byte[] decoded = Base64.decode(trimmed, Base64.DEFAULT);
            if (isAesKeyLength(decoded.length) && looksLikeBase64(trimmed)) {
                return decoded;
            }
        } catch (IllegalArgumentException ignored) {
            // not Base64 text
        }
        byte[] raw = trimmed.getBytes(StandardCharsets.UTF_8);
        if (isAesKeyLength(raw.length)) {
            return raw;
        }
        return MessageDigest.getInstance("SHA-256").digest(raw);
    }

    static byte[] ivBytes(String iv) throws NoSuchAlgorithmException {
        byte[] raw = (iv == null ? "" : iv).getBytes(StandardCharsets.UTF_8);
        if (raw.length == 16) {
            return raw;
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(raw);
        byte[] out = new byte[16];
        System.arraycopy(hash, 0, out, 0, 16);
        return out;
    }

    private static boolean isAesKeyLength(int n) {
        return n == 16 || n == 24 || n == 32;
    }

    /** Base64 text of 16/24/32 bytes is 24, 32 or 44 characters long and ends in padding. */
    private static boolean looksLikeBase64(String s) {
        return (s.length() == 24 || s.length() == 32 || s.length() == 44) && s.endsWith("=");
    }
}
